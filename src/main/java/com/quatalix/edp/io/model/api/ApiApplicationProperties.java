/*
 * JAXB-bound holder for an API application's settings, which ApiApplicationPropertiesParser
 * returns from an XML string and ApiApplication reads and writes through. Field access means the
 * private fields, not the getters, drive the mapping, under the element names what, parameters,
 * http_verb and url_path.
 */
package com.quatalix.edp.io.model.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.scribe.model.Verb;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class ApiApplicationProperties {

    @XmlElement
    private String what;

    @XmlElement
    private String parameters;

    /**
     * Unmarshalled as a Scribe Verb enum constant, so the element text must match a constant name
     * such as GET.
     */
    @XmlElement(name = "http_verb")
    private Verb verb;

    @XmlElement(name = "url_path")
    private String urlPath;

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public Verb getVerb() {
        return verb;
    }

    public void setVerb(Verb verb) {
        this.verb = verb;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
}
