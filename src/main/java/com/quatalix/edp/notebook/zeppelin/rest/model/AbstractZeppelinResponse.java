/*
 * Base for Zeppelin response types, holding a status field that subclasses inherit and that is set
 * after no-argument construction.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

public abstract class AbstractZeppelinResponse implements ZeppelinRestResponse {

    private ZeppelinResponseStatus status;

    public AbstractZeppelinResponse() {

    }

    public ZeppelinResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ZeppelinResponseStatus status) {
        this.status = status;
    }
}
