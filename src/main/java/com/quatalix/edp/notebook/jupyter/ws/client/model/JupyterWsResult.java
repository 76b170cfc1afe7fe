package com.quatalix.edp.notebook.jupyter.ws.client.model;

/**
 * Outcome of one execution over the kernel websocket: the output text, or the error message.
 */
public class JupyterWsResult {

    private String message;
    private boolean error;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
