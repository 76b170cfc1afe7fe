/*
 * Turns an XML string into ApiApplicationProperties, reporting malformed or unmappable input as a
 * JAXBException.
 */
package com.quatalix.edp.io.parser.api;

import com.quatalix.edp.io.model.api.ApiApplicationProperties;

import javax.xml.bind.JAXBException;

public interface ApiApplicationPropertiesParser {

    ApiApplicationProperties parse(final String xml) throws JAXBException;
}
