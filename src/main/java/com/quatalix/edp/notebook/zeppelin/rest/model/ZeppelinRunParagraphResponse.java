/*
 * Reply to running a paragraph, adding a body with result code and messages to the inherited
 * status.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

public class ZeppelinRunParagraphResponse extends AbstractZeppelinResponse {

    private ZeppelinResponseBody body;

    public ZeppelinRunParagraphResponse() {
    }

    public ZeppelinResponseBody getBody() {
        return body;
    }

    public void setBody(ZeppelinResponseBody body) {
        this.body = body;
    }
}
