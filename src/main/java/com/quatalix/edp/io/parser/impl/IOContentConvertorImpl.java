/*
 * Spring component converting between raw content streams and their JSON form of IOContent, using
 * JAXB with the eclipselink.* media-type properties. toContent has IOContentBuilder build an
 * IOContent from the raw bytes and marshals it to compact JSON; fromContent unmarshals that JSON
 * back into IOContent and asks the same builder for the bytes. Both act only when formatJson is
 * true and otherwise return the very input stream they were given. Converted results come back as
 * in-memory streams from StreamProvider.
 */
package com.quatalix.edp.io.parser.impl;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.exception.UndefinedFormatTypeException;
import com.quatalix.edp.common.transform.FormatType;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.io.builder.IOContentBuilder;
import com.quatalix.edp.io.model.IOContent;
import com.quatalix.edp.io.parser.IOContentConvertor;
import com.quatalix.edp.io.stream.StreamProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.codehaus.jackson.JsonGenerationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IOContentConvertorImpl implements IOContentConvertor {

    @Autowired
    private IOContentBuilder iOContentBuilder;
    /**
     * Created directly rather than injected, so each convertor instance owns its own
     * StreamProvider.
     */
    private StreamProvider streamProvider = new StreamProvider();

    @Override
    public ByteArrayInputStream toContent(final ByteArrayInputStream inputStream, final DataStore dataStore,
                                          final FormatType outputFormatType, boolean formatJson) throws JsonGenerationException,
            DbException, UndefinedFormatTypeException, IOException, JAXBException {

        if (formatJson) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final IOContent content = iOContentBuilder.build(inputStream, dataStore, outputFormatType);
            // A new JAXBContext is built on each call, so no context is shared between calls or
            // threads here.
            final JAXBContext jaxbContext = JAXBContext.newInstance(IOContent.class);
            final Marshaller marshaller = jaxbContext.createMarshaller();

            // These keys are EclipseLink MOXy properties; a JAXB provider that does not recognise
            // them makes setProperty throw PropertyException.
            marshaller.setProperty("eclipselink.media-type", "application/json");
            // Without the root wrapper the JSON object holds the IOContent fields directly, and
            // fromContent uses the same setting so it can read this output back.
            marshaller.setProperty("eclipselink.json.include-root", false);
            // Unformatted output keeps the JSON on one line with no indentation.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
            marshaller.marshal(content, out);
            return streamProvider.getMemoryStream(out);
        }

        // When formatJson is false the caller gets the same stream object back, positioned
        // wherever it already was.
        return inputStream;
    }

    @Override
    public ByteArrayInputStream fromContent(final ByteArrayInputStream inputStream, final DataStore dataStore,
                                            final FormatType outputFormatType, boolean formatJson) throws JsonGenerationException,
            DbException, UndefinedFormatTypeException, IOException, JAXBException {

        if (formatJson) {
            final JAXBContext jaxbContext = JAXBContext.newInstance(IOContent.class);
            final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            unmarshaller.setProperty("eclipselink.media-type", "application/json");
            unmarshaller.setProperty("eclipselink.json.include-root", false);
            // Reads the rest of the stream; the cast expects an IOContent root, matching what
            // toContent writes.
            final IOContent ioContent = (IOContent) unmarshaller.unmarshal(inputStream);
            // The builder turns the IOContent back into bytes, which StreamProvider wraps as a new
            // in-memory stream.
            return streamProvider.getMemoryStream(iOContentBuilder.build(ioContent));
        }

        return inputStream;
    }
}
