/*
 * Jackson reads Jupyter's contents reply into this bean, ignoring any properties not declared
 * here. The name, path and type are kept beside the parsed content.
 */
package com.quatalix.edp.notebook.jupyter.rest.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jupyter's model of a note read with its content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JupyterGetNoteResponse implements JupyterRestResponse {

    private String name;
    private String path;
    private String type;

    /**
     * Stays null when the reply has no content property, so callers must check it before use.
     */
    private JupyterNoteContent content;

    public JupyterNoteContent getContent() {
        return content;
    }

    public void setContent(JupyterNoteContent content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
