/*
 * Adapts the NotebookApi operations to a Zeppelin server through ZeppelinRestClient, treating a
 * panel as a Zeppelin paragraph and a note as a Zeppelin note. execute makes a throwaway paragraph
 * named "Runtime" inside the panel's note, runs it, copies the result type and text onto the
 * panel, and then deletes the paragraph. createPanel instead keeps the new paragraph, stores its
 * id on the panel, and runs it. Both update methods delete first and then create again. Each
 * response that is checked becomes a NotebookException when its Optional is absent or its status
 * is not OK.
 */
package com.quatalix.edp.notebook.impl;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.quatalix.edp.notebook.NotebookApi;
import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.exception.UndefinedInterpreterTypeException;
import com.quatalix.edp.notebook.model.InterpreterType;
import com.quatalix.edp.notebook.model.NotebookNote;
import com.quatalix.edp.notebook.model.NotebookPanel;
import com.quatalix.edp.notebook.zeppelin.properties.ZeppelinProperties;
import com.quatalix.edp.notebook.zeppelin.rest.client.ZeppelinRestClient;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateNoteRequest;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateNoteResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateParagraphRequest;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateParagraphResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinDeleteNoteResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinDeleteParagraphResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinResponseMsg;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinResponseStatus;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinRunParagraphResponse;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("zeppelinNotebook")
public class ZeppelinNotebook implements NotebookApi {

    private static final Logger LOGGER = Logger.getLogger(ZeppelinNotebook.class);


    @Autowired
    private ZeppelinProperties notebookProperties;

    @Autowired
    private ZeppelinRestClient restClient;


    @Override
    public NotebookPanel execute(NotebookPanel panel) throws NotebookException {

        // The type is resolved before any REST call, so an unknown type throws
        // UndefinedInterpreterTypeException and nothing is created on the server.
        InterpreterType interpreterType = geInterpreterType(panel.getType());
        // Creation runs outside the try, so if it fails there is no paragraph id and the finally
        // block never tries a delete.
        String paragraphId = doCreate(interpreterType, panel.getCode(), panel.getNoteId());

        try {
            Map.Entry<String, String> runResult = doRun(panel.getNoteId(), paragraphId);
            panel.setResultType(runResult.getKey());
            panel.setResult(runResult.getValue());
        } catch (Exception e) {
            throw e;
        } finally {
            // The temporary paragraph is deleted whether the run succeeds or throws, and the
            // delete response is ignored. A failed cleanup therefore never hides the run result or
            // the run error.
            restClient.deleteParagraph(panel.getNoteId(), paragraphId);
        }

        return panel;
    }

    /**
     * An absent run response or a status other than OK is a failure.
     */
    private Map.Entry<String, String> doRun(String noteId, String paragraphId) throws NotebookException {

        Optional<ZeppelinRunParagraphResponse> runRsp = restClient.runParagraph(noteId, paragraphId);
        if (runRsp.isPresent()) {
            if (runRsp.get().getStatus() != ZeppelinResponseStatus.OK) {
                throw new NotebookException("Error calling runtime paragraph!!! " + runRsp.get().getStatus());
            }
            // getData is reached only after the OK check, so it can assume the response carries a
            // body with messages.
            Map.Entry<String, String> result = getData(runRsp.get());
            LOGGER.debug("Result of run =  " + result.getKey() + ":" + result.getValue());

            return result;
        } else {
            throw new NotebookException("Error calling runtime paragraph!!!");
        }

    }

    /**
     * Builds a (type, text) pair from the run messages. Messages with empty data are skipped. The
     * converted data of the remaining messages is appended in order, and the key is the type name
     * of the last non-empty message. For messages with data "a", "", "b", the text is both
     * converted values joined and the key comes from the third message. If no message has data,
     * the pair is (null, "").
     */
    private Map.Entry<String, String> getData(ZeppelinRunParagraphResponse rsp) throws NotebookException {
        StringBuilder data = new StringBuilder();
        String type = null;
        for (ZeppelinResponseMsg msg : rsp.getBody().getMsg()) {
            if (!msg.getData().isEmpty()) {
                type = msg.getType().name();
                data.append(msg.getType().converResult(msg.getData()));
            }
        }

        return Maps.immutableEntry(type, data.toString());
    }

    private String doCreate(InterpreterType interpreterType, String codeSnippet, String noteId) throws NotebookException {
        Optional<ZeppelinCreateParagraphResponse> rspCreate = restClient.createParagraph(noteId,
                new ZeppelinCreateParagraphRequest("Runtime", interpreterType.buildCode(codeSnippet)));
        if (rspCreate.isPresent()) {
            if (rspCreate.get().getStatus() == ZeppelinResponseStatus.OK) {
                // On success the response body is the new paragraph id, and execute later uses it
                // to run and then delete that paragraph.
                return rspCreate.get().getBody();
            } else {
                throw new NotebookException("Error calling create runtime paragraph!!! " + rspCreate.get().getMessage());
            }
        } else {
            throw new NotebookException("Error calling create runtime paragraph!!!");
        }


    }

    private InterpreterType geInterpreterType(String type) throws UndefinedInterpreterTypeException {
        Optional<InterpreterType> interpreter = InterpreterType.findByName(type);
        if(interpreter.isPresent()){
            return interpreter.get();
        }else {
            throw new UndefinedInterpreterTypeException(type);
        }
    }


    @Override
    public NotebookNote createNote(NotebookNote note) throws NotebookException {

        Optional<ZeppelinCreateNoteResponse> createRsp = restClient.createNote(new ZeppelinCreateNoteRequest(note.getName()));

        if (createRsp.isPresent()) {
            System.out.println("createRsp.get().getStatus();;;" + createRsp.get().getStatus());
            if (createRsp.get().getStatus() == ZeppelinResponseStatus.OK) {

                // The body of an OK response is the id the server assigned to the note, and
                // setNoteId's return value is handed back as the result.
                return note.setNoteId(createRsp.get().getBody());

            } else {
                throw new NotebookException("Error creating note " + note.getName() + ". " + createRsp.get().getMessage());
            }
        } else {
            throw new NotebookException("Error creating note " + note.getName());
        }

    }


    @Override
    public void deleteNote(NotebookNote note) throws NotebookException {
        Optional<ZeppelinDeleteNoteResponse> deleteRsp = restClient.deleteNote(note.getNoteId());
        if (deleteRsp.isPresent()) {
            if (deleteRsp.get().getStatus() != ZeppelinResponseStatus.OK) {
                throw new NotebookException("Error deleting note " + note.getNoteId() + ". " + deleteRsp.get().getMessage());
            }
        } else {
            throw new NotebookException("Error deleting note " + note.getNoteId());
        }
    }

    @Override
    public NotebookPanel createPanel(NotebookPanel panel) throws NotebookException {
        // Unlike execute, the paragraph is created under the panel's own name and kept. Its id
        // stays on the panel so that deletePanel and updatePanel can address it later.
        Optional<ZeppelinCreateParagraphResponse> createRsp = restClient.createParagraph(panel.getNoteId(),
                new ZeppelinCreateParagraphRequest(panel.getName(),
                        geInterpreterType(panel.getType()).buildCode(panel.getCode())));
        if (createRsp.isPresent()) {
            if (createRsp.get().getStatus() == ZeppelinResponseStatus.OK) {
                panel.setParagraphId(createRsp.get().getBody());
                // The run happens straight after creation. A failed run throws, but the paragraph
                // already created stays in the note.
                Map.Entry<String, String> runResult = doRun(panel.getNoteId(), panel.getParagraphId());
                panel.setResultType(runResult.getKey());
                panel.setResult(runResult.getValue());
            } else {
                throw new NotebookException("Error creating paragraph " + panel.getName() + ". " + createRsp.get().getMessage());
            }
        } else {
            throw new NotebookException("Error creating paragraph " + panel.getName());
        }

        return panel;

    }

    @Override
    public void deletePanel(NotebookPanel panel) throws NotebookException {
        Optional<ZeppelinDeleteParagraphResponse> deleteRsp = restClient.deleteParagraph(panel.getNoteId(), panel.getParagraphId());
        if (deleteRsp.isPresent()) {
            if (deleteRsp.get().getStatus() != ZeppelinResponseStatus.OK) {
                throw new NotebookException("Error deleting note " + panel.getParagraphId() + ". " + deleteRsp.get().getMessage());
            }
        } else {
            throw new NotebookException("Error deleting note " + panel.getParagraphId());
        }

    }

    @Override
    public NotebookNote updateNote(NotebookNote notebook) throws NotebookException {
        // Only the name is sent to createNote, so the recreated note gets a new id and none of the
        // old note's paragraphs. If creation fails after the delete, the old note is already gone.
        this.deleteNote(notebook);
        return this.createNote(notebook);
    }

    @Override
    public NotebookPanel updatePanel(NotebookPanel notebookPanel) throws NotebookException {
        // deletePanel uses the current paragraph id, and createPanel then replaces it with the new
        // one. If the create fails after a successful delete, the old paragraph is lost.
        this.deletePanel(notebookPanel);
        return this.createPanel(notebookPanel);
    }

}
