/*
 * Jackson bean shared by outgoing and incoming kernel messages. NON_NULL inclusion leaves unset
 * fields out of the JSON, so only the fields a caller has set are sent.
 */
package com.quatalix.edp.notebook.jupyter.ws.client.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Content of a kernel message: the code of an execute_request, or the text of a stream reply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JupyterWsContent {

    private String code;
    /**
     * These wrappers stay null, and so absent from the JSON, until a setter runs. The setters take
     * a primitive boolean, so they cannot clear a value back to null.
     */
    private Boolean silent;
    @JsonProperty("stop_on_error")
    private Boolean stopOnError;
    /**
     * In a stream reply, name tells which stream the text came from.
     */
    private String name;
    private String text;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public Boolean getStopOnError() {
        return stopOnError;
    }

    public void setStopOnError(boolean stopOnError) {
        this.stopOnError = stopOnError;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
