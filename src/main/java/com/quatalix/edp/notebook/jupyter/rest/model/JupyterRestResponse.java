package com.quatalix.edp.notebook.jupyter.rest.model;

/**
 * Tags types read from Jupyter responses; declares no members.
 */
public interface JupyterRestResponse {

    //Empty marker interface
}
