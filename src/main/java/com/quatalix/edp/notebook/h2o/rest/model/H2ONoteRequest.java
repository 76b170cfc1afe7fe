package com.quatalix.edp.notebook.h2o.rest.model;

import com.quatalix.edp.common.model.ObjectMapperFactory;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A flow saved in H2O's NodePersistentStorage. The name goes in the URL; the form carries the
 * single field "value", the flow document as JSON text.
 */
public class H2ONoteRequest {

    @JsonIgnore
    private String name;
    @JsonIgnore
    private H2OCells cells;

    public H2ONoteRequest(String name) {
        this.name = name;
    }

    public H2ONoteRequest(String name, H2OCells cells) {
        this.name = name;
        this.cells = cells;
    }

    public String getName() {
        return name;
    }

    public H2OCells getCells() {
        return cells;
    }

    /**
     * The flow document as JSON text, or null when the request has no cells.
     */
    public String getValue() {
        if (cells == null) {
            return null;
        }
        try {
            return ObjectMapperFactory.INSTANCE.get().create().writeValueAsString(cells);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
