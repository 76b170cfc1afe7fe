/*
 * Declares the calls the notebook module makes to a Jupyter server over HTTP: creating, reading,
 * renaming, rewriting and deleting notes addressed by path, and listing and starting kernels.
 * Single results come back in Guava Optional, while getAllKernels returns a plain list.
 */
package com.quatalix.edp.notebook.jupyter.rest.client;

import com.google.common.base.Optional;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterCreateNoteRequest;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterCreateNoteResponse;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterGetNoteResponse;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterKernel;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteContentRequest;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteRequest;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteResponse;

import java.util.List;

public interface JupyterRestClient {

    Optional<JupyterCreateNoteResponse> createNote(JupyterCreateNoteRequest request);

    Optional<JupyterGetNoteResponse> getNote(String path);

    void deleteNote(String path);

    /**
     * Replaces the content of the note at request.getPath(); the other overload changes the note's
     * path instead.
     */
    Optional<JupyterUpdateNoteResponse> updateNote(JupyterUpdateNoteContentRequest request);

    Optional<JupyterUpdateNoteResponse> updateNote(JupyterUpdateNoteRequest request);

    List<JupyterKernel> getAllKernels();

    Optional<JupyterKernel> startKernel(JupyterKernel kernel);

}
