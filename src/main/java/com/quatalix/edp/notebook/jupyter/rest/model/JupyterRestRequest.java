package com.quatalix.edp.notebook.jupyter.rest.model;

/**
 * Tags types sent as Jupyter request bodies; declares no members.
 */
public interface JupyterRestRequest {

    //Empty marker interface
}
