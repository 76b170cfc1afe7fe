/*
 * Implements the Zeppelin client by building an http URL from the configured host and a
 * per-operation path template, then passing the HTTP exchange to the inherited post and delete
 * helpers of AbstractRestClient. Host and paths are fetched from ZeppelinProperties on each call.
 * buildAndExpand substitutes ids into the path's template variables in argument order, while
 * createNote uses build without expansion.
 */
package com.quatalix.edp.notebook.zeppelin.rest.client.impl;

import com.google.common.base.Optional;
import com.quatalix.edp.common.controller.AbstractRestClient;
import com.quatalix.edp.notebook.zeppelin.properties.ZeppelinProperties;
import com.quatalix.edp.notebook.zeppelin.rest.client.ZeppelinRestClient;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateNoteRequest;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateNoteResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateParagraphRequest;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateParagraphResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinDeleteNoteResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinDeleteParagraphResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinRunParagraphResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class ZeppelinRestClientImpl extends AbstractRestClient implements ZeppelinRestClient {

    /**
     * Source of the host and path templates. Spring injects this field, so the client must come
     * from the application context; a copy built with new would have it unset.
     */
    @Autowired
    private ZeppelinProperties properties;

    @Override
    public Optional<ZeppelinCreateParagraphResponse> createParagraph(String noteId, ZeppelinCreateParagraphRequest paragraph) {
        // buildAndExpand fills template variables by position, not by name: with a path of
        // /notes/{id}/paragraph and noteId abc, the path becomes /notes/abc/paragraph.
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme("http")
                .host(properties.getZeppelinHost()).path(properties.getZeppelinCreateParagraphPath())
                .buildAndExpand(noteId);
        // The paragraph request is sent as the POST body, and the reply is read as
        // ZeppelinCreateParagraphResponse.
        return post(uriComponents.toUriString(), paragraph, true, ZeppelinCreateParagraphResponse.class);
    }

    @Override
    public Optional<ZeppelinDeleteParagraphResponse> deleteParagraph(String noteId, String paragraphId) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme("http")
                .host(properties.getZeppelinHost()).path(properties.getZeppelinDeleteParagraphPath())
                .buildAndExpand(noteId, paragraphId);
        return delete(uriComponents.toUriString(), ZeppelinDeleteParagraphResponse.class);
    }

    @Override
    public Optional<ZeppelinRunParagraphResponse> runParagraph(String noteId, String paragraphId) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme("http")
                .host(properties.getZeppelinHost()).path(properties.getZeppelinRunParagraphPath())
                .buildAndExpand(noteId, paragraphId);
        // Running sends a POST with a null body; only the URL identifies the paragraph to run.
        return post(uriComponents.toUriString(), null, true, ZeppelinRunParagraphResponse.class);
    }

    @Override
    public Optional<ZeppelinCreateNoteResponse> createNote(ZeppelinCreateNoteRequest note) {
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme("http")
                .host(properties.getZeppelinHost()).path(properties.getZeppelinCreateNotePath())
                .build();
        return post(uriComponents.toUriString(), note, true, ZeppelinCreateNoteResponse.class);
    }

    @Override
    public Optional<ZeppelinDeleteNoteResponse> deleteNote(String noteId) {
        // Only the note id is expanded into the path, and the DELETE carries no body.
        UriComponents uriComponents = UriComponentsBuilder.newInstance().scheme("http")
                .host(properties.getZeppelinHost()).path(properties.getZeppelinDeleteNotePath())
                .buildAndExpand(noteId);
        return delete(uriComponents.toUriString(), ZeppelinDeleteNoteResponse.class);
    }
}
