/*
 * Result formats, where only TABLE transforms its output. It converts table text to JSON table
 * text and wraps any IOException in NotebookException. TEXT and HTML use the default.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.zeppelin.util.ConverterUtils;

import java.io.IOException;

public enum ZeppelinResponseType {

    TEXT,
    HTML,
    TABLE {
        @Override
        public String converResult(final String inputResult) throws NotebookException {
            try {
                return ConverterUtils.fromTableToJsonTableText(inputResult);
            } catch (IOException e) {
                throw new NotebookException(e);
            }
        }
    };

    /**
     * Default for constants without an override: the input is returned as is, including null.
     */
    public String converResult(final String inputResult) throws NotebookException {
        return inputResult;
    }
}
