package com.quatalix.edp.notebook.jupyter.converter;

import com.google.common.base.Converter;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsContent;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsHeader;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsMessage;
import com.quatalix.edp.notebook.model.NotebookPanel;

import java.text.MessageFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Turns a panel into a Jupyter websocket execute_request message that carries the panel code. The
 * header is built once and set as both header and parent header. Its message and session ids
 * combine note id, paragraph id and a random UUID, so that repeated runs of one panel stay
 * distinct.
 */
public class JupyterWsMessageConverter extends Converter<NotebookPanel, JupyterWsMessage> {

    private static final String MESSAGE_ID_FORMAT = "msg_id-{0}-{1}-{2}";
    private static final String SESSION_ID_FORMAT = "session_id-{0}-{1}-{2}";

    /**
     * Shared instance, since the constructor is private.
     */
    public static JupyterWsMessageConverter INSTANCE = new JupyterWsMessageConverter();

    private JupyterWsMessageConverter() {

    }

    @Override
    protected JupyterWsMessage doForward(NotebookPanel notebookPanel) {
        JupyterWsMessage jupyterWsMessage = new JupyterWsMessage();

        JupyterWsHeader wsHeader = createHeader(notebookPanel);

        jupyterWsMessage.setHeader(wsHeader);
        // The same header object serves as the parent header, so both fields hold identical ids,
        // type and date.
        jupyterWsMessage.setParentHeader(wsHeader);
        jupyterWsMessage.setContent(createContent(notebookPanel));

        return jupyterWsMessage;

    }

    private JupyterWsContent createContent(NotebookPanel notebookPanel) {
        JupyterWsContent content = new JupyterWsContent();
        content.setCode(notebookPanel.getCode());
        content.setSilent(false);
        // Execution is not silent, so the kernel publishes output, and it stops at the first error
        // in the code.
        content.setStopOnError(true);
        return content;
    }

    private JupyterWsHeader createHeader(NotebookPanel notebookPanel) {
        JupyterWsHeader jupyterWsHeader = new JupyterWsHeader();
        jupyterWsHeader.setMessageId(generateMessageId(notebookPanel));
        jupyterWsHeader.setSession(generateSessionId(notebookPanel));
        jupyterWsHeader.setMessageType("execute_request");
        jupyterWsHeader.setDate(new Date());
        // The version 5.0 refers to the Jupyter messaging protocol used by this message.
        jupyterWsHeader.setVersion("5.0");
        return jupyterWsHeader;
    }


    private String generateMessageId(NotebookPanel notebookPanel) {
        // For note "n1" and paragraph "0" this gives "msg_id-n1-0-" followed by a fresh UUID. A
        // null id appears as "null" in the text.
        return MessageFormat.format(MESSAGE_ID_FORMAT,
                notebookPanel.getNoteId(),
                notebookPanel.getParagraphId(),
                UUID.randomUUID().toString());
    }

    private String generateSessionId(NotebookPanel notebookPanel) {
        // The session id draws its own UUID, so it never equals the message id, and each message
        // gets a new session id.
        return MessageFormat.format(SESSION_ID_FORMAT,
                notebookPanel.getNoteId(),
                notebookPanel.getParagraphId(),
                UUID.randomUUID().toString());
    }

    @Override
    protected NotebookPanel doBackward(JupyterWsMessage jupyterWsMessage) {
        return null;
    }

}
