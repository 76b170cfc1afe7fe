/*
 * Declares the two-way conversion between raw line streams and IOContent, which holds a header
 * list and a body of text lines.
 */
package com.quatalix.edp.io.builder;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.exception.UndefinedFormatTypeException;
import com.quatalix.edp.common.transform.FormatType;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.io.model.IOContent;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonGenerationException;

public interface IOContentBuilder {

    /**
     * Reads the stream that the data store describes into a header and a body in the requested
     * output format.
     */
    public IOContent build(InputStream inputStream, DataStore dataStore, FormatType outputFormatType)
            throws DbException, UndefinedFormatTypeException,
            JsonGenerationException, IOException;

    /**
     * Turns the body lines of an IOContent back into a readable stream.
     */
    public InputStream build(IOContent ioContent) throws DbException,
            UndefinedFormatTypeException, JsonGenerationException, IOException;
}
