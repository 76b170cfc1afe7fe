/*
 * Joins one data store with its parsed application properties. URL path, what, parameters and HTTP
 * verb go to the properties object, while the content name is the data store's container. Setters
 * write straight through to those two objects rather than to copies, so any other holder of the
 * same instances sees the change.
 */
package com.quatalix.edp.io.model.api;

import com.quatalix.edp.db.model.data.DataStore;

import org.scribe.model.Verb;

public class ApiApplication {

    private final DataStore dataStore;
    private final ApiApplicationProperties properties;

    public ApiApplication(DataStore dataStore, ApiApplicationProperties properties) {
        this.dataStore = dataStore;
        this.properties = properties;
    }

    /**
     * No setter exists here for the URL path; change it on ApiApplicationProperties.
     */
    public String getUrlPath() {
        return properties.getUrlPath();
    }

    public String getWhat() {
        return properties.getWhat();
    }

    public void setWhat(String what) {
        properties.setWhat(what);
    }

    public String getParameters() {
        return properties.getParameters();
    }

    public void setParameters(String parameters) {
        properties.setParameters(parameters);
    }

    public String getContentName() {
        return dataStore.getContainer();
    }

    public void setContentName(String contentName) {
        dataStore.setContainer(contentName);
    }

    public Verb getVerb() {
        return properties.getVerb();
    }

    public void setVerb(Verb verb) {
        properties.setVerb(verb);
    }
}
