/*
 * Turns an XML string into ApiProviderProperties, reporting malformed or unmappable input as a
 * JAXBException.
 */
package com.quatalix.edp.io.parser.api;

import com.quatalix.edp.io.model.api.ApiProviderProperties;

import javax.xml.bind.JAXBException;

public interface ApiProviderPropertiesParser {

    ApiProviderProperties parse(final String xml) throws JAXBException;
}
