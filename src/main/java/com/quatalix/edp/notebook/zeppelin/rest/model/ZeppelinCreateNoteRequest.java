/*
 * Request body for creating a note, carrying a name plus the paragraphs to create inside it.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

import java.util.Arrays;
import java.util.List;

public class ZeppelinCreateNoteRequest implements ZeppelinRestRequest {

    private String name;

    private List<ZeppelinCreateParagraphRequest> paragraphs;

    public ZeppelinCreateNoteRequest(final String name, final ZeppelinCreateParagraphRequest... paragraphs) {
        this.name = name;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so add or remove on
        // it throws UnsupportedOperationException. No paragraph arguments give an empty list; only
        // an explicit null array gives null.
        this.paragraphs = paragraphs != null ? Arrays.asList(paragraphs) : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ZeppelinCreateParagraphRequest> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<ZeppelinCreateParagraphRequest> paragraphs) {
        this.paragraphs = paragraphs;
    }
}
