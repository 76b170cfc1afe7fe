/*
 * Enumerates the notebook backends: Zeppelin, H2O and Jupyter.
 */
package com.quatalix.edp.notebook.model;

/**
 * Notebook providers.
 */
public enum NotebookProvider {

    ZEPPELIN,
    H2O,
    JUPYTER
}
