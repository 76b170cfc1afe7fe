/*
 * Implements the notebook API on a Jupyter server, using REST for note and cell changes and a
 * WebSocket client to run code. Notes are addressed by file path, given an .ipynb suffix, and a
 * panel's paragraph id must be the zero-based position of its cell. Most operations first fetch
 * the note to confirm it exists and check the position. They then send a whole-note update built
 * by JupyterRestPanelRequestFactory. Execution instead finds or starts a kernel matching the
 * note's kernelspec name and sends the cell source to it.
 */
package com.quatalix.edp.notebook.impl;

import com.google.common.base.Optional;
import com.quatalix.edp.notebook.NotebookApi;
import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.jupyter.converter.JupyterRestPanelRequestFactory;
import com.quatalix.edp.notebook.jupyter.converter.JupyterWsMessageConverter;
import com.quatalix.edp.notebook.jupyter.properties.JupyterProperties;
import com.quatalix.edp.notebook.jupyter.rest.client.JupyterRestClient;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterCreateNoteRequest;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterCreateNoteResponse;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterGetNoteResponse;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterKernel;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterNoteCell;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteContentRequest;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteRequest;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteResponse;
import com.quatalix.edp.notebook.jupyter.ws.client.JupyterWsClient;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsMessage;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsResult;
import com.quatalix.edp.notebook.model.NotebookNote;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("jupyterNotebook")
public class JupyterNotebook implements NotebookApi {

    @Autowired
    private JupyterProperties notebookProperties;

    @Autowired
    private JupyterRestClient restClient;

    @Autowired
    private JupyterWsClient jupyterWsClient;


    @Override
    public NotebookPanel execute(NotebookPanel panel) throws NotebookException {
        // The position is parsed before any network call, so a non-numeric id fails without
        // contacting the server.
        Integer cellPosition = getCellPosition(panel.getParagraphId());
        // 1) Check Jupyter notebook exists and paragraph is valid
        JupyterGetNoteResponse jupyterGetNoteResponse = checkNoteBookExist(panel.getNoteId());
        // Yields the cell at that position; "2" in a note with three cells gives the last cell.
        JupyterNoteCell jupyterNoteCell = checkNoteBookPanelExist(jupyterGetNoteResponse, cellPosition);

        /**
         * The code sent with the panel may differ from the cell content in the notebook,
         * so the panel code is taken from the notebook cell to execute what the notebook holds
         */
        panel.setCode(jupyterNoteCell.getSource());
        // 2) Execute panel with WS
        JupyterWsMessage wsMessage = JupyterWsMessageConverter.INSTANCE.convert(panel);
        // The kernelspec name comes from the note metadata; a running kernel with that name is
        // reused, otherwise one is started.
        String kernelId = getKernelId(jupyterGetNoteResponse.getContent().getMetadata().getKernelspec().getName());
        JupyterWsResult result = jupyterWsClient.executeCode(wsMessage, kernelId);
        panel.setResult(result.getMessage());
        // The WebSocket result carries both output and an error flag, mapped to resultType "error"
        // or "result".
        panel.setResultType(result.isError() ? "error" : "result");
        return panel;
    }

    @Override
    public NotebookNote createNote(NotebookNote note) throws NotebookException {
        // The name is rewritten on the passed note, so input "report" returns a note named
        // "report.ipynb".
        note.setName(getNoteWithExtentsion(note.getName()));
        // The check uses the suffixed path; an existing note causes an exception instead of being
        // overwritten.
        checkNoteBookNotExist(note.getName());
        JupyterCreateNoteRequest request = new JupyterCreateNoteRequest(note.getName(), note.getName());
        Optional<JupyterCreateNoteResponse> createRsp = restClient.createNote(request);
        if (createRsp.isPresent()) {
            // The note id becomes the path the server returns, and later calls pass it back as the
            // note path.
            return note.setNoteId(createRsp.get().getPath());
        } else {
            throw new NotebookException("Error creating note " + note.getName());
        }
    }

    @Override
    public NotebookNote updateNote(NotebookNote notebook) throws NotebookException {
        checkNoteBookExist(notebook.getNoteId());
        JupyterUpdateNoteRequest request = new JupyterUpdateNoteRequest();
        // A rename from the current id to the name plus .ipynb; the returned path becomes the new
        // id, so callers must keep the returned note.
        request.setOldPath(notebook.getNoteId());
        request.setPath(getNoteWithExtentsion(notebook.getName()));
        Optional<JupyterUpdateNoteResponse> updateRsp = restClient.updateNote(request);
        if (updateRsp.isPresent()) {
            return notebook.setNoteId(updateRsp.get().getPath());
        } else {
            throw new NotebookException("Error updating note " + notebook.getName());
        }
    }

    @Override
    public void deleteNote(NotebookNote note) throws NotebookException {
        JupyterGetNoteResponse jupyterGetNoteResponse = checkNoteBookExist(note.getNoteId());
        // Deletes by the path the server reported for the fetched note, not the raw id passed in.
        restClient.deleteNote(jupyterGetNoteResponse.getPath());
    }

    @Override
    public NotebookPanel createPanel(NotebookPanel panel) throws NotebookException {
        JupyterGetNoteResponse jupyterGetNoteResponse = checkNoteBookExist(panel.getNoteId());
        // The factory builds a content update from the panel and the current note, and the full
        // note is sent back through updateNote.
        JupyterUpdateNoteContentRequest request = JupyterRestPanelRequestFactory.INSTANCE.createCreatePanelRequest(panel, jupyterGetNoteResponse);
        Optional<JupyterUpdateNoteResponse> createRsp = restClient.updateNote(request);
        if (createRsp.isPresent()) {
            // Only the note id is refreshed from the response path; the paragraph id is left as it
            // was.
            return panel.setNoteId(createRsp.get().getPath());
        } else {
            throw new NotebookException("Error creating note " + panel.getName());
        }
    }

    @Override
    public NotebookPanel updatePanel(NotebookPanel notebookPanel) throws NotebookException {
        Integer cellPosition = getCellPosition(notebookPanel.getParagraphId());
        JupyterGetNoteResponse jupyterGetNoteResponse = checkNoteBookExist(notebookPanel.getNoteId());
        // Out-of-range positions are rejected before the request is built, so the factory only
        // receives an existing cell index.
        checkNoteBookPanelExist(jupyterGetNoteResponse, cellPosition);
        JupyterUpdateNoteContentRequest request = JupyterRestPanelRequestFactory.INSTANCE.createUpdatePanelRequest(cellPosition, jupyterGetNoteResponse, notebookPanel);
        Optional<JupyterUpdateNoteResponse> updateRsp = restClient.updateNote(request);
        if (updateRsp.isPresent()) {
            return notebookPanel.setNoteId(updateRsp.get().getPath());
        } else {
            throw new NotebookException("Error updating panel " + notebookPanel.getParagraphId() + " for note " + notebookPanel.getNoteId());
        }
    }

    @Override
    public void deletePanel(NotebookPanel notebookPanel) throws NotebookException {
        Integer cellPosition = getCellPosition(notebookPanel.getParagraphId());
        JupyterGetNoteResponse jupyterGetNoteResponse = checkNoteBookExist(notebookPanel.getNoteId());

        checkNoteBookPanelExist(jupyterGetNoteResponse, cellPosition);

        // After the same checks as updatePanel, the delete request is built from the position and
        // the fetched note.
        JupyterUpdateNoteContentRequest request = JupyterRestPanelRequestFactory.INSTANCE.createDeletePanelRequest(cellPosition, jupyterGetNoteResponse);
        Optional<JupyterUpdateNoteResponse> updateRsp = restClient.updateNote(request);
        if (!updateRsp.isPresent()) {
            throw new NotebookException("Error deleting panel " + notebookPanel.getParagraphId() + " for note " + notebookPanel.getNoteId());
        }
    }

    private String getNoteWithExtentsion(String name) {
        // Appends unconditionally: "a" becomes "a.ipynb", and "a.ipynb" becomes "a.ipynb.ipynb".
        return name + ".ipynb";
    }

    /**
     * @throws NotebookException if notebook is not found by given path
     */
    private JupyterGetNoteResponse checkNoteBookExist(String path) throws NotebookException {
        // A missing response is taken to mean no note exists at this path.
        Optional<JupyterGetNoteResponse> jupyterGetNoteResponse = restClient.getNote(path);
        if (!jupyterGetNoteResponse.isPresent()) {
            throw new NotebookException("Unknown notebook with path=" + path);
        }
        return jupyterGetNoteResponse.get();
    }

    /**
     * @throws NotebookException if notebook does not have cell at the given position
     */
    private JupyterNoteCell checkNoteBookPanelExist(JupyterGetNoteResponse jupyterGetNoteResponse, Integer cellPosition) throws NotebookException {
        // Valid positions run from 0 to size minus 1: with three cells, 0, 1 and 2 pass while 3
        // and -1 throw. A note with no content also throws.
        if (jupyterGetNoteResponse.getContent() == null || cellPosition < 0 || jupyterGetNoteResponse.getContent().getCells().size() <= cellPosition) {
            throw new NotebookException("Unknown panel with paragraphId = " + cellPosition + " in note " + jupyterGetNoteResponse.getPath());
        }
        return jupyterGetNoteResponse.getContent().getCells().get(cellPosition);
    }

    /**
     * In Jupyter notebook the paragraphId must be cell position!
     *
     * @throws NotebookException if paragraphId does not represent cell position. In Jupyter notebook the paragraphId must be cell position!
     */
    private Integer getCellPosition(String paragraphId) throws NotebookException {
        try {
            // Accepts signed decimal text, so "-1" parses here and is rejected later by the bounds
            // check; null or "abc" raise NumberFormatException, reported as NotebookException.
            return Integer.parseInt(paragraphId);
        } catch (NumberFormatException e) {
            throw new NotebookException("In Jupyter notebook the paragraphId must be cell position! Invalid value for paragraphId = " + paragraphId);
        }
    }

    /**
     * @throws NotebookException if a notebook already exists at the given path
     */
    private void checkNoteBookNotExist(String path) throws NotebookException {
        // The reverse of checkNoteBookExist: a present response means the path is already taken.
        Optional<JupyterGetNoteResponse> jupyterGetNoteResponse = restClient.getNote(path);
        if (jupyterGetNoteResponse.isPresent()) {
            throw new NotebookException("Notebook  with path=" + path + " already exists!");
        }
    }

    /**
     * if kernel exists return its id otherwise start kernel and return its id
     *
     * @throws NotebookException if the kernel can not be started
     */
    private String getKernelId(String name) throws NotebookException {
        // All kernels are listed on every execution; no kernel id is kept between calls.
        List<JupyterKernel> kernels = restClient.getAllKernels();
        JupyterKernel kernel = findKernelByName(kernels, name);
        if (kernel != null) {
            return kernel.getId();
        }
        return startKernel(name).getId();

    }

    /**
     * Start kernel given its name
     *
     * @throws NotebookException if the kernel can not be started
     */
    private JupyterKernel startKernel(String name) throws NotebookException {
        JupyterKernel kernel = new JupyterKernel();
        // Only the name is set on the request; the id comes from the kernel returned by the start
        // call.
        kernel.setName(name);
        Optional<JupyterKernel> kernelOptional = restClient.startKernel(kernel);
        if (kernelOptional.isPresent()) {
            return kernelOptional.get();
        }
        throw new NotebookException("Can not start kernel " + name);
    }

    private JupyterKernel findKernelByName(List<JupyterKernel> kernels, String name) {
        JupyterKernel kernel = null;
        // The loop ends at the first match because kernel is then non-null, so with duplicate
        // names the earliest in the list wins; an empty list or no match returns null.
        for (int i = 0; i < kernels.size() && kernel == null; i++) {
            if (name.equals(kernels.get(i).getName())) {
                kernel = kernels.get(i);
            }
        }
        return kernel;
    }

}
