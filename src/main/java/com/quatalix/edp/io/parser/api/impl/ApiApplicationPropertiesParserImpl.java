/*
 * Turns an XML string into an ApiApplicationProperties object, reusing one JAXB context once the
 * first parse has created it.
 */
package com.quatalix.edp.io.parser.api.impl;

import com.quatalix.edp.io.model.api.ApiApplicationProperties;
import com.quatalix.edp.io.parser.api.ApiApplicationPropertiesParser;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.springframework.stereotype.Component;

/**
 * Reads the application properties XML (any root element, e.g. {@code <properties>...</properties>}) with JAXB.
 */
@Component
public class ApiApplicationPropertiesParserImpl implements ApiApplicationPropertiesParser {

    private volatile JAXBContext context;

    @Override
    public ApiApplicationProperties parse(final String xml) throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(ApiApplicationProperties.class);
        }
        // Passing the target class means the root element's name is not checked, so any root
        // element is accepted; each call gets a fresh unmarshaller.
        return context.createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), ApiApplicationProperties.class).getValue();
    }
}
