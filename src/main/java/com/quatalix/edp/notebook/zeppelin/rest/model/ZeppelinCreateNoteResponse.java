package com.quatalix.edp.notebook.zeppelin.rest.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Zeppelin's answer to a create: status, message and, in body, the new id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZeppelinCreateNoteResponse extends AbstractZeppelinResponse {

    private String message;

    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
