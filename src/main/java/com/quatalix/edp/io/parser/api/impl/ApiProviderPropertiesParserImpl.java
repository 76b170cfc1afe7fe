/*
 * Turns an XML string into an ApiProviderProperties object, reusing one JAXB context once the
 * first parse has created it.
 */
package com.quatalix.edp.io.parser.api.impl;

import com.quatalix.edp.io.model.api.ApiProviderProperties;
import com.quatalix.edp.io.parser.api.ApiProviderPropertiesParser;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.springframework.stereotype.Component;

/**
 * Reads the provider properties XML (any root element, e.g. {@code <properties>...</properties>}) with JAXB.
 */
@Component
public class ApiProviderPropertiesParserImpl implements ApiProviderPropertiesParser {

    private volatile JAXBContext context;

    @Override
    public ApiProviderProperties parse(final String xml) throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(ApiProviderProperties.class);
        }
        // Passing the target class means the root element's name is not checked, so any root
        // element is accepted; each call gets a fresh unmarshaller.
        return context.createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), ApiProviderProperties.class).getValue();
    }
}
