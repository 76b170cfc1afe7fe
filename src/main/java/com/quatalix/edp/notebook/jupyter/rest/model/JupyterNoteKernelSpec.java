package com.quatalix.edp.notebook.jupyter.rest.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The kernelspec entry of a notebook's metadata; the name picks the kernel that runs its cells.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JupyterNoteKernelSpec {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
