package com.quatalix.edp.notebook.jupyter.rest.model;

/**
 * Body posted to the note path to create an empty notebook there.
 */
public class JupyterCreateNoteRequest implements JupyterRestRequest {

    private final String type = "notebook";
    private String name;
    private String path;

    public JupyterCreateNoteRequest(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
