/*
 * Implements the Jupyter HTTP calls by building each URL from JupyterProperties and handing it to
 * the get, post, patch and delete helpers inherited from AbstractRestClient. Note calls treat the
 * configured note path as a URI template and fill it with the note's path, while kernel calls use
 * the kernel path as it is. Properties are read afresh for every request, so a missing setting
 * surfaces as an exception on the first call that needs it.
 */
package com.quatalix.edp.notebook.jupyter.rest.client.impl;

import com.google.common.base.Optional;
import com.quatalix.edp.common.controller.AbstractRestClient;
import com.quatalix.edp.notebook.jupyter.properties.JupyterProperties;
import com.quatalix.edp.notebook.jupyter.rest.client.JupyterRestClient;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterCreateNoteRequest;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterCreateNoteResponse;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterGetNoteResponse;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterKernel;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteContentRequest;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteRequest;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class JupyterRestClientImpl extends AbstractRestClient implements JupyterRestClient {

    @Autowired
    private JupyterProperties properties;

    @Override
    public Optional<JupyterCreateNoteResponse> createNote(JupyterCreateNoteRequest request) {
        // buildAndExpand fills the template variables of the note path in order from its
        // arguments; for example, a template /api/contents/{p} with a.ipynb gives
        // /api/contents/a.ipynb. Setting the port before the host, unlike the other methods,
        // yields the same URL.
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme(properties.getJupyterHttpSchema()).port(properties.getJupyterPort()).host(properties.getJupyterHost()).path(properties.getJupyterNotePath()).buildAndExpand(request.getPath());
        return post(uriComponents.toUriString(), request, false, JupyterCreateNoteResponse.class);
    }

    @Override
    public Optional<JupyterGetNoteResponse> getNote(String path) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme(properties.getJupyterHttpSchema()).host(properties.getJupyterHost()).port(properties.getJupyterPort()).path(properties.getJupyterNotePath()).buildAndExpand(path);
        return get(uriComponents.toUriString(), JupyterGetNoteResponse.class, Collections.emptyMap());
    }

    @Override
    public void deleteNote(String path) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme(properties.getJupyterHttpSchema()).host(properties.getJupyterHost()).port(properties.getJupyterPort()).path(properties.getJupyterNotePath()).buildAndExpand(path);
        // Void.class asks for no response body, and the result of delete is discarded, so this
        // method gives its caller nothing back.
        delete(uriComponents.toUriString(), Void.class);
    }

    @Override
    public Optional<JupyterUpdateNoteResponse> updateNote(JupyterUpdateNoteContentRequest request) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme(properties.getJupyterHttpSchema()).host(properties.getJupyterHost()).port(properties.getJupyterPort()).path(properties.getJupyterNotePath()).buildAndExpand(request.getPath());
        // This uses the same note URL as getNote but sends the request with POST; the request
        // marks its path @JsonIgnore, leaving type and content as its serialized fields.
        return post(uriComponents.toUriString(), request, false, JupyterUpdateNoteResponse.class);
    }

    @Override
    public Optional<JupyterUpdateNoteResponse> updateNote(JupyterUpdateNoteRequest request) {
        // The URL is built from the old path; every other field goes in the request body. Jupyter
        // renames a file on a PATCH of its path with the new path in the body.
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme(properties.getJupyterHttpSchema()).host(properties.getJupyterHost()).port(properties.getJupyterPort()).path(properties.getJupyterNotePath()).buildAndExpand(request.getOldPath());
        return patch(uriComponents.toUriString(), request, JupyterUpdateNoteResponse.class);
    }

    @Override
    public List<JupyterKernel> getAllKernels() {
        // Kernel URLs use build() rather than buildAndExpand, so the kernel path gets no variable
        // substitution.
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme(properties.getJupyterHttpSchema()).host(properties.getJupyterHost()).port(properties.getJupyterPort()).path(properties.getJupyterKernelPath()).build();
        Optional<JupyterKernel[]> result = get(uriComponents.toUriString(), JupyterKernel[].class, Collections.emptyMap());
        // An absent result becomes an empty list, so callers never get null. The present case
        // wraps the array in a fixed-size list, and neither list accepts add or remove.
        if(result.isPresent()) {
            return Arrays.asList(result.get());
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public Optional<JupyterKernel> startKernel(JupyterKernel jupyterKernel) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme(properties.getJupyterHttpSchema()).host(properties.getJupyterHost()).port(properties.getJupyterPort()).path(properties.getJupyterKernelPath()).build();
        // Posts the given kernel to the same URL that getAllKernels reads with GET, and maps the
        // reply back to a JupyterKernel.
        return post(uriComponents.toUriString(), jupyterKernel, false, JupyterKernel.class);
    }
}
