/*
 * Sends one JupyterWsMessage as JSON as soon as the websocket connects, then records replies or
 * failures into a single JupyterWsResult that a polling thread reads. Jetty callback threads fill
 * the result fields before setting the volatile resultReceived flag, so a poller that sees the
 * flag via isResultReceived can then read getResult. Each incoming frame whose content has text
 * overwrites the message, and any send, parse or transport error marks the result as an error and
 * stores the exception's message.
 */
package com.quatalix.edp.notebook.jupyter.ws.client.impl;

import com.quatalix.edp.common.model.ObjectMapperFactory;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsMessage;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsResult;

import java.io.IOException;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;

/**
 * Adapter to communicate with Jupyter websocket client. Sends {@link JupyterWsMessage}
 * for code execution and wait when result is done or error is thrown
 */
public class JupyterWebSocketAdapter extends WebSocketAdapter {

    /**
     * Volatile so the polling thread sees a write made on a websocket callback thread; it is set
     * after the result fields, so once it reads true the result is already filled.
     */
    private volatile boolean resultReceived = false;

    private final JupyterWsResult result = new JupyterWsResult();

    private final JupyterWsMessage jupyterWsMessage;

    public JupyterWebSocketAdapter(JupyterWsMessage jupyterWsMessage) {
        this.jupyterWsMessage = jupyterWsMessage;
    }

    @Override
    public void onWebSocketConnect(Session sess) {
        super.onWebSocketConnect(sess);

        try {
            // The message is sent only once per connection, from the connect callback.
            sess.getRemote().sendString(
                    ObjectMapperFactory.INSTANCE.get().create().writeValueAsString(jupyterWsMessage));
        } catch (IOException e) {
            processError("Error on sending message " + jupyterWsMessage.getHeader().getMessageId(), e);
        }
    }

    @Override
    public void onWebSocketText(String message) {
        super.onWebSocketText(message);

        try {
            JupyterWsMessage wsMessage = ObjectMapperFactory
                    .INSTANCE.get().create().readValue(message, JupyterWsMessage.class);

            // Frames without content text do not count as a result and leave the flag unchanged.
            if (wsMessage.getContent().getText() != null) {
                result.setMessage(wsMessage.getContent().getText());
                resultReceived = true;
            }

        } catch (IOException e) {
            processError("Error on receiving message " + jupyterWsMessage.getHeader().getMessageId(), e);
        }
    }

    @Override
    public void onWebSocketError(Throwable cause) {
        super.onWebSocketError(cause);
        processError("Error on execution message " + jupyterWsMessage.getHeader().getMessageId(), cause);
    }

    private void processError(String message, Throwable e) {
        result.setError(true);
        // The stored message is the exception's own message.
        result.setMessage(e.getMessage());
        resultReceived = true;
    }

    public boolean isResultReceived() {
        return resultReceived;
    }

    public JupyterWsResult getResult() {
        return result;
    }
}
