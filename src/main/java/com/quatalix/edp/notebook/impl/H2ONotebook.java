/*
 * Implements the notebook API on H2O, where a note is a list of cells addressed by the note name.
 * Execution picks an H2O executor from the panel code and stores its output as the panel result.
 * Panel create, update and delete each fetch the whole note, change its cell list and write it
 * back through the REST client's create call, so every panel edit rewrites the full note. Absent
 * REST responses become NotebookException.
 */
package com.quatalix.edp.notebook.impl;

import com.google.common.base.Optional;
import com.quatalix.edp.notebook.NotebookApi;
import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.h2o.executor.H2OExecutor;
import com.quatalix.edp.notebook.h2o.executor.factory.FunctionExecutorFactory;
import com.quatalix.edp.notebook.h2o.properties.H2OProperties;
import com.quatalix.edp.notebook.h2o.rest.client.H2ONotebookRestClient;
import com.quatalix.edp.notebook.h2o.rest.model.H2OCell;
import com.quatalix.edp.notebook.h2o.rest.model.H2OCells;
import com.quatalix.edp.notebook.h2o.rest.model.H2ONoteRequest;
import com.quatalix.edp.notebook.h2o.rest.model.H2ONoteResponse;
import com.quatalix.edp.notebook.model.NotebookNote;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("h2oNotebook")
public class H2ONotebook implements NotebookApi {

    /**
     * Every cell this class builds or looks up pairs this type with an id; lookups depend on
     * H2OCell equality between such pairs.
     */
    private static final String PRAGRAPGPH_TYPE = "cs";

    @Autowired
    private H2ONotebookRestClient restClient;

    @Autowired
    private H2OProperties properties;

    @Autowired
    private FunctionExecutorFactory functionExecutorFactory;


    @Override
    public NotebookPanel execute(NotebookPanel panel) throws NotebookException {
        // The factory picks the executor from the raw panel code; the returned string replaces any
        // earlier result on the same panel object.
        H2OExecutor executor = functionExecutorFactory.getExecutor(panel.getCode());
        panel.setResult(executor.execute(panel));
        return panel;
    }

    @Override
    public NotebookNote createNote(NotebookNote notebook) throws NotebookException {
        Optional<H2ONoteResponse> createRsp = restClient.createNote(new H2ONoteRequest(notebook.getName(), createDummyCells()));
        if (createRsp.isPresent()) {
            // H2O notes are addressed by name, so the name doubles as the id later panel calls
            // send.
            notebook.setNoteId(notebook.getName());
            return notebook;
        } else {
            throw new NotebookException("Error creating note " + notebook.getName());
        }
    }

    private H2OCells createDummyCells() {
        H2OCells cells = new H2OCells(properties.getVersion());
        cells.getCells().add(new H2OCell(PRAGRAPGPH_TYPE, "assist"));
        return cells;
    }

    @Override
    public NotebookNote updateNote(NotebookNote notebook) throws NotebookException {
        // Update replaces the note: the one under the current id is deleted, then a fresh note
        // with only the assist cell is created under the panel's name, so earlier cells are not
        // carried over.
        deleteNote(new NotebookNote(notebook.getNoteId()));
        return createNote(notebook);
    }

    @Override
    public void deleteNote(NotebookNote note) throws NotebookException {
        Optional<H2ONoteResponse> deleteRsp = restClient.deleteNote(new H2ONoteRequest(note.getName()));
        if (!deleteRsp.isPresent()) {
            throw new NotebookException("Error deleting note " + note.getName());
        }
    }

    @Override
    public NotebookPanel createPanel(NotebookPanel notebookPanel) throws NotebookException {
        Optional<H2ONoteResponse> noteResponose = restClient.getNote(new H2ONoteRequest(notebookPanel.getNoteId()));
        if (noteResponose.isPresent()) {
            try {
                H2OCells cells = noteResponose.get().getObjectValue();
                H2OCell oldCell = new H2OCell(PRAGRAPGPH_TYPE, notebookPanel.getParagraphId());
                // With cells [assist] and paragraph id p1 absent, a cell (cs, p1) holding the code
                // is appended, giving [assist, p1]; if p1 exists, only its input changes and the
                // order stays.
                if(cells.getCells().contains(oldCell)) {
                    cells.getCells().get(cells.getCells().indexOf(oldCell)).setInput(notebookPanel.getCode());
                } else {
                    oldCell.setInput(notebookPanel.getCode());
                    cells.getCells().add(oldCell);
                }
                if (!restClient.createNote(new H2ONoteRequest(notebookPanel.getNoteId(), cells)).isPresent()) {
                    throw new NotebookException("Error saving note " + notebookPanel.getNoteId());
                }
                // After saving, the paragraph id becomes the code, and the rollback below looks up
                // the cell by that value.
                notebookPanel.setParagraphId(notebookPanel.getCode());
                try {
                    return execute(notebookPanel);
                } catch (Exception e) {
                    // Any failure during execution removes the cell matching the current paragraph
                    // id from the note, then rethrows the original exception.
                    deletePanel(notebookPanel);
                    throw e;
                }
            } catch (IOException e) {
                throw new NotebookException(e);
            }
        } else {
            throw new NotebookException("No notes found with name " + notebookPanel.getNoteId());
        }
    }

    @Override
    public NotebookPanel updatePanel(NotebookPanel notebookPanel) throws NotebookException {
        // The existing paragraph id selects the cell to overwrite; a panel without one is keyed
        // by its code.
        if (notebookPanel.getParagraphId() == null) {
            notebookPanel.setParagraphId(notebookPanel.getCode());
        }
        return createPanel(notebookPanel);
    }

    @Override
    public void deletePanel(NotebookPanel notebookPanel) throws NotebookException {
        Optional<H2ONoteResponse> noteResponose = restClient.getNote(new H2ONoteRequest(notebookPanel.getNoteId()));
        if (noteResponose.isPresent()) {
            try {
                H2OCells cells = noteResponose.get().getObjectValue();
                H2OCell oldCell = new H2OCell(PRAGRAPGPH_TYPE, notebookPanel.getParagraphId());
                // List.remove drops only the first matching cell and does nothing when none
                // matches; the note is saved either way.
                cells.getCells().remove(oldCell);
                if (!restClient.createNote(new H2ONoteRequest(notebookPanel.getNoteId(), cells)).isPresent()) {
                    throw new NotebookException("Error saving note " + notebookPanel.getNoteId());
                }
            } catch (IOException e) {
                throw new NotebookException(e);
            }
        } else {
            throw new NotebookException("No notes found with name " + notebookPanel.getNoteId());
        }
    }
}
