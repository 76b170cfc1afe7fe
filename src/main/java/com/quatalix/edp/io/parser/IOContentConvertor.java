/*
 * Contract for converting an in-memory byte stream to and from its IOContent-wrapped form for a
 * given data store and output format. Both methods take the same arguments, and the formatJson
 * flag decides whether any conversion takes place.
 */
package com.quatalix.edp.io.parser;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.exception.UndefinedFormatTypeException;
import com.quatalix.edp.common.transform.FormatType;
import com.quatalix.edp.db.model.data.DataStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.codehaus.jackson.JsonGenerationException;

public interface IOContentConvertor {

    ByteArrayInputStream toContent(ByteArrayInputStream inputStream, DataStore dataStore,
                                   FormatType outputFormatType, boolean formatJson) throws JsonGenerationException,
            DbException, UndefinedFormatTypeException, IOException, JAXBException;

    /**
     * Reverse direction of toContent: reads the wrapped form and yields the raw content again.
     */
    ByteArrayInputStream fromContent(ByteArrayInputStream inputStream, DataStore dataStore,
                                     FormatType outputFormatType, boolean formatJson) throws JsonGenerationException,
            DbException, UndefinedFormatTypeException, IOException, JAXBException;
}
