/*
 * Body of a Zeppelin response: a result code of ERROR or SUCCESS and a list of messages, with
 * plain accessors for setting and reading them.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

import java.util.List;

public class ZeppelinResponseBody {

    private ZeppelinResponseCode code;

    private List<ZeppelinResponseMsg> msg;

    public ZeppelinResponseCode getCode() {
        return code;
    }

    public void setCode(ZeppelinResponseCode code) {
        this.code = code;
    }

    public List<ZeppelinResponseMsg> getMsg() {
        return msg;
    }

    public void setMsg(List<ZeppelinResponseMsg> msg) {
        this.msg = msg;
    }
}
