/*
 * Note create, delete and fetch against the H2O server, each returning an Optional response whose
 * absence callers treat as failure.
 */
package com.quatalix.edp.notebook.h2o.rest.client;

import com.google.common.base.Optional;
import com.quatalix.edp.notebook.h2o.rest.model.H2ONoteRequest;
import com.quatalix.edp.notebook.h2o.rest.model.H2ONoteResponse;

public interface H2ONotebookRestClient {

    Optional<H2ONoteResponse> createNote(H2ONoteRequest request);

    Optional<H2ONoteResponse> deleteNote(H2ONoteRequest request);

    Optional<H2ONoteResponse> getNote(H2ONoteRequest request);
}
