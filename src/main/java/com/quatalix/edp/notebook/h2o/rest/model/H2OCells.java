/*
 * Jackson bean for a flow document. Properties not declared here are skipped when reading JSON.
 */
package com.quatalix.edp.notebook.h2o.rest.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An H2O flow document: {"version": ..., "cells": [{"type": ..., "input": ...}]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class H2OCells {

    private String version;
    /**
     * Starts as an empty list, so cells can be added through getCells without a null check.
     * setCells replaces the list, and a null passed there stays null.
     */
    private List<H2OCell> cells = new ArrayList<>();

    public H2OCells() {
    }

    public H2OCells(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<H2OCell> getCells() {
        return cells;
    }

    public void setCells(List<H2OCell> cells) {
        this.cells = cells;
    }
}
