/*
 * Contract for calling the Zeppelin notebook REST API: creating and deleting notes, and creating,
 * deleting and running paragraphs within a note. Each call returns a Guava Optional wrapping the
 * typed response, so a result may be absent and callers have to check for that.
 */
package com.quatalix.edp.notebook.zeppelin.rest.client;

import com.google.common.base.Optional;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateNoteRequest;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateNoteResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateParagraphRequest;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinCreateParagraphResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinDeleteNoteResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinDeleteParagraphResponse;
import com.quatalix.edp.notebook.zeppelin.rest.model.ZeppelinRunParagraphResponse;

public interface ZeppelinRestClient {

    public Optional<ZeppelinCreateNoteResponse> createNote(ZeppelinCreateNoteRequest note);

    public Optional<ZeppelinDeleteNoteResponse> deleteNote(String noteId);

    public Optional<ZeppelinCreateParagraphResponse> createParagraph(String noteId, ZeppelinCreateParagraphRequest paragraph);

    public Optional<ZeppelinDeleteParagraphResponse> deleteParagraph(String noteId, String paragraphId);

    public Optional<ZeppelinRunParagraphResponse> runParagraph(String noteId, String paragraphId);

}
