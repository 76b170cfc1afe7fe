/*
 * Jackson bean for the header of a kernel message. @JsonProperty maps msg_id and msg_type to
 * camelCase fields, and unknown header keys are ignored on reading.
 */
package com.quatalix.edp.notebook.jupyter.ws.client.model;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Header of a Jupyter kernel message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JupyterWsHeader {

    @JsonProperty("msg_id")
    private String messageId;
    @JsonProperty("msg_type")
    private String messageType;
    private String session;
    /**
     * Defaults to "edp", so a header built in code names a user without a setter call. It is
     * replaced only when the JSON being read has a username key.
     */
    private String username = "edp";
    /**
     * Jackson writes this in its default Date form unless the mapper is configured otherwise.
     */
    private Date date;
    private String version;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
