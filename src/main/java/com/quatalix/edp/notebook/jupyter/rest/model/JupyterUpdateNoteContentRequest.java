/*
 * Body for replacing a note's content. The path is kept out of the JSON and is used by
 * JupyterRestClientImpl only to build the URL, while type is fixed to notebook.
 */
package com.quatalix.edp.notebook.jupyter.rest.model;

import org.codehaus.jackson.annotate.JsonIgnore;

public class JupyterUpdateNoteContentRequest implements JupyterRestRequest {

    @JsonIgnore
    private String path;
    /**
     * It is final and has no setter, so every request reports this same type.
     */
    private final String type = "notebook";
    private JupyterNoteContent content;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JupyterNoteContent getContent() {
        return content;
    }

    public void setContent(JupyterNoteContent content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }
}
