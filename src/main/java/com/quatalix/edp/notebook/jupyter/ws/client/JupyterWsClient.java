/*
 * Declares running code on a kernel, chosen by its id, by sending a websocket message and
 * returning the result.
 */
package com.quatalix.edp.notebook.jupyter.ws.client;

import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsMessage;
import com.quatalix.edp.notebook.jupyter.ws.client.model.JupyterWsResult;

public interface JupyterWsClient {

    JupyterWsResult executeCode(JupyterWsMessage wsMessage, String kernelId);
}
