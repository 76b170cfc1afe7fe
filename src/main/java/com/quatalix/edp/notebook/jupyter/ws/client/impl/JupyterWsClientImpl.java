/*
 * Runs one message on a Jupyter kernel over a websocket and blocks until a result, an error or a
 * timeout. It builds the kernel URL from JupyterProperties, starts the injected Jetty client, and
 * connects a new adapter. It then polls that adapter's flag and stops the client in a finally
 * block. The method is synchronized because one shared client is started and stopped on every
 * call, so overlapping calls would stop each other's connection. Every exception, including the
 * timeout, is turned into an error result rather than thrown.
 */
package com.quatalix.edp.notebook.jupyter.ws.client.impl;

import com.quatalix.edp.notebook.jupyter.properties.JupyterProperties;
import com.quatalix.edp.notebook.jupyter.ws.client.JupyterWsClient;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsMessage;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsResult;

import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class JupyterWsClientImpl implements JupyterWsClient {

    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes; the int product fits before widening to long.
     */
    private static final long RESULT_TIMEOUT_MS = 10 * 60 * 1000;

    @Autowired
    private WebSocketClient webSocketClient;

    @Autowired
    private JupyterProperties jupyterProperties;

    @Override
    public synchronized JupyterWsResult executeCode(JupyterWsMessage message, String kernelId) {
        // buildAndExpand fills the URI template variables in the configured path by position with
        // kernelId.
        UriComponents uriComponents = UriComponentsBuilder.newInstance()
                .scheme(jupyterProperties.getJupyterWsSchema())
                .host(jupyterProperties.getJupyterHost())
                .port(jupyterProperties.getJupyterPort())
                .path(jupyterProperties.getJupyterKernelWsPath())
                .buildAndExpand(kernelId);

        JupyterWsResult result;
        try {
            JupyterWebSocketAdapter jupyterWebSocketAdapter = new JupyterWebSocketAdapter(message);
            webSocketClient.start();
            // The Future returned by connect is not awaited; completion is detected only through
            // the adapter's flag.
            webSocketClient.connect(jupyterWebSocketAdapter, uriComponents.toUri());
            // Blocks the calling thread until the adapter reports either a result or an error, or
            // the wait times out.
            waitResult(jupyterWebSocketAdapter);

            result = jupyterWebSocketAdapter.getResult();
        } catch (Exception e) {
            // A timeout arrives here as "No result within 600 seconds".
            result = createErrorResult(e.getMessage());
        } finally {
            try {
                webSocketClient.stop();
            } catch (Exception e) {
                // A failure to stop the client replaces whatever result was set, even a successful
                // one.
                result = createErrorResult(e.getMessage());
            }
        }

        return result;
    }

    /**
     * Polls every 200 ms for at most RESULT_TIMEOUT_MS; an interrupt restores the interrupt status and
     * ends the wait with an error, and so does the timeout.
     */
    private void waitResult(JupyterWebSocketAdapter webSocketAdapter) {
        // The deadline is fixed once, so the total wait is bounded by RESULT_TIMEOUT_MS plus at
        // most one 200 ms sleep.
        long deadline = System.currentTimeMillis() + RESULT_TIMEOUT_MS;
        while (!webSocketAdapter.isResultReceived()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("No result within " + RESULT_TIMEOUT_MS / 1000 + " seconds");
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting for result", e);
            }
        }
    }

    private JupyterWsResult createErrorResult(String errorMessage) {
        JupyterWsResult result = new JupyterWsResult();
        result.setError(true);
        result.setMessage(errorMessage);

        return result;
    }
}
