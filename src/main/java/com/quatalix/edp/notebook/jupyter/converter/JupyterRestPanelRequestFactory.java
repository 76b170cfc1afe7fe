/*
 * Builds the content-update requests that change a Jupyter notebook's cells, where a panel is
 * identified by its cell index written as a string. Each method starts from a
 * JupyterGetNoteResponse fetched beforehand and keeps its path. The delete and update requests
 * reuse and change that fetched content directly. The create request either builds fresh nbformat
 * 4.2 content with a kernelspec, or appends a cell to the existing content.
 */
package com.quatalix.edp.notebook.jupyter.converter;

import com.quatalix.edp.notebook.jupyter.rest.model.JupyterGetNoteResponse;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterNoteCell;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterNoteContent;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterNoteKernelSpec;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterNoteMetadata;
import com.quatalix.edp.notebook.jupyter.rest.model.JupyterUpdateNoteContentRequest;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.util.Arrays;

public class JupyterRestPanelRequestFactory {

    /**
     * Shared instance, since the constructor is private.
     */
    public static JupyterRestPanelRequestFactory INSTANCE = new JupyterRestPanelRequestFactory();

    private JupyterRestPanelRequestFactory(){

    }

    public JupyterUpdateNoteContentRequest createDeletePanelRequest(Integer cellPosition, JupyterGetNoteResponse getNoteResponse) {
        JupyterUpdateNoteContentRequest request = new JupyterUpdateNoteContentRequest();
        request.setPath(getNoteResponse.getPath());
        request.setContent(getNoteResponse.getContent());
        // intValue selects List.remove(int), which removes by index. Passing the Integer would
        // call remove(Object) and look for a cell equal to it.
        request.getContent().getCells().remove(cellPosition.intValue());
        return request;
    }
    public JupyterUpdateNoteContentRequest createUpdatePanelRequest(Integer cellPosition, JupyterGetNoteResponse getNoteResponse, NotebookPanel panel) {
        JupyterUpdateNoteContentRequest request = new JupyterUpdateNoteContentRequest();
        request.setPath(getNoteResponse.getPath());
        request.setContent(getNoteResponse.getContent());
        request.getContent().getCells().get(cellPosition).setSource(panel.getCode());
        return request;
    }

    public JupyterUpdateNoteContentRequest createCreatePanelRequest(NotebookPanel notebookPanel, JupyterGetNoteResponse getNoteResponse) {
        JupyterUpdateNoteContentRequest request = new JupyterUpdateNoteContentRequest();
        request.setPath(getNoteResponse.getPath());
        // A note with no content, or with no cells and no kernelspec, gets newly built content so
        // that the panel's type becomes the notebook kernel.
        if (isFirstPanel(getNoteResponse))
            request.setContent(createContent(notebookPanel));
        else
            request.setContent(updateContent(notebookPanel, getNoteResponse.getContent()));
        return request;
    }

    private boolean isFirstPanel(JupyterGetNoteResponse getNoteResponse) {
        // A note with no cells but with a kernelspec is not treated as first, so it keeps its
        // metadata and the cell is appended.
        return getNoteResponse.getContent() == null ||
                (getNoteResponse.getContent().getCells().isEmpty() &&
                (getNoteResponse.getContent().getMetadata() == null || getNoteResponse.getContent().getMetadata().getKernelspec() == null));
    }

    private JupyterNoteContent updateContent(NotebookPanel notebookPanel, JupyterNoteContent content) {
        content.getCells().add(createCell(notebookPanel));
        // The panel id is the new cell's index, so the first cell added to an empty list gets "0"
        // and the next one gets "1".
        notebookPanel.setParagraphId(String.valueOf(content.getCells().size() - 1));
        return content;
    }

    private JupyterNoteContent createContent(NotebookPanel notebookPanel) {
        JupyterNoteContent content = new JupyterNoteContent();
        content.setNbFormat(4);
        content.setNbFormatMinor(2);
        content.setCells(Arrays.asList(
                createCell(notebookPanel)
        ));
        content.setMetadata(createJupyterNoteMetadata(notebookPanel));
        // The single cell built here is at index 0, which matches the index scheme used by
        // updateContent.
        notebookPanel.setParagraphId("0");
        return content;
    }

    private JupyterNoteMetadata createJupyterNoteMetadata(NotebookPanel notebookPanel) {
        JupyterNoteMetadata jupyterNoteMetadata = new JupyterNoteMetadata();
        JupyterNoteKernelSpec kernelSpec = new JupyterNoteKernelSpec();
        // The panel type string is used as the kernel name as it is, with no lookup.
        kernelSpec.setName(notebookPanel.getType());
        jupyterNoteMetadata.setKernelspec(kernelSpec);
        return jupyterNoteMetadata;
    }

    private JupyterNoteCell createCell(NotebookPanel notebookPanel) {
        JupyterNoteCell cell = new JupyterNoteCell();
        cell.setSource(notebookPanel.getCode());
        cell.setCellType("code");
        return cell;
    }


}
