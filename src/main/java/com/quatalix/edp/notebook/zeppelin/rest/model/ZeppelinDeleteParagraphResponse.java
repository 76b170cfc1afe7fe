/*
 * Jackson bean for the reply to a paragraph delete. It adds a message field to the inherited ones,
 * and any other reply keys are ignored on reading.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Zeppelin's answer to a delete: status and message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZeppelinDeleteParagraphResponse extends AbstractZeppelinResponse {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
