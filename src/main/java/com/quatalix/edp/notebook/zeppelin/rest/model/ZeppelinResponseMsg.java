package com.quatalix.edp.notebook.zeppelin.rest.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One output message of a paragraph run: its type and its data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZeppelinResponseMsg {

    private ZeppelinResponseType type;
    private String data;

    public ZeppelinResponseType getType() {
        return type;
    }

    public void setType(ZeppelinResponseType type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
