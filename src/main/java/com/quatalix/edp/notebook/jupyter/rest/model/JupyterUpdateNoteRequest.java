package com.quatalix.edp.notebook.jupyter.rest.model;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Renames a note: sent as a PATCH to the old path with the new path in the body.
 */
public class JupyterUpdateNoteRequest implements JupyterRestRequest {

    /**
     * Used only to build the URL and left out of the JSON body.
     */
    @JsonIgnore
    private String oldPath;
    private String path;

    public String getOldPath() {
        return oldPath;
    }

    public void setOldPath(String oldPath) {
        this.oldPath = oldPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
