/*
 * Sends note create, delete and fetch calls to H2O over plain HTTP. All three build the same URL:
 * the configured host plus the h2o.note.path template with the note name expanded into it. They
 * differ only in which inherited AbstractRestClient helper, and so which HTTP verb, they use.
 */
package com.quatalix.edp.notebook.h2o.rest.client.impl;

import com.google.common.base.Optional;
import com.quatalix.edp.common.controller.AbstractRestClient;
import com.quatalix.edp.notebook.h2o.properties.H2OProperties;
import com.quatalix.edp.notebook.h2o.rest.client.H2ONotebookRestClient;
import com.quatalix.edp.notebook.h2o.rest.model.H2ONoteRequest;
import com.quatalix.edp.notebook.h2o.rest.model.H2ONoteResponse;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class H2ONotebookRestClientImpl extends AbstractRestClient implements H2ONotebookRestClient {

    @Autowired
    private H2OProperties properties;

    @Override
    public Optional<H2ONoteResponse> createNote(H2ONoteRequest request) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance()
                                                          .scheme("http")
                                                          .host(properties.getH2OHost())
                                                          .path(properties.getNotePath())
                                                          .buildAndExpand(request.getName());
        // The request object itself, name plus cells, is posted as the form; H2ONotebook also uses
        // this call to rewrite an existing note after editing its cells.
        return postForm(uriComponents.toUriString(), request , true, H2ONoteResponse.class);
    }

    @Override
    public Optional<H2ONoteResponse> deleteNote(H2ONoteRequest request) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance()
                                                          .scheme("http")
                                                          .host(properties.getH2OHost())
                                                          .path(properties.getNotePath())
                                                          .buildAndExpand(request.getName());
        // No body is sent; only the name in the URL selects the note.
        return delete(uriComponents.toUriString(), H2ONoteResponse.class);
    }

    @Override
    public Optional<H2ONoteResponse> getNote(H2ONoteRequest request) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance()
                                                          .scheme("http")
                                                          .host(properties.getH2OHost())
                                                          .path(properties.getNotePath())
                                                          .buildAndExpand(request.getName());
        // No extra URI variables are passed, since the name is already expanded into the URL
        // above.
        return get(uriComponents.toUriString(), H2ONoteResponse.class, Collections.emptyMap());
    }
}
