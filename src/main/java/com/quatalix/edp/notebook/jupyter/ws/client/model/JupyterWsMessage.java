/*
 * Jackson-bound Jupyter message envelope with a header, parent header, metadata, content and
 * buffers. The adapter serializes it to send code and deserializes each reply frame into it.
 */
package com.quatalix.edp.notebook.jupyter.ws.client.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class JupyterWsMessage {

    private JupyterWsHeader header;

    /**
     * The JSON key parent_header maps to this camelCase field; the other fields use their Java
     * names as JSON keys.
     */
    @JsonProperty("parent_header")
    private JupyterWsHeader parentHeader;

    private JupyterWsMetadata metadata;

    private JupyterWsContent content;

    /**
     * Defaults to an empty list, so an unset value serializes as [] rather than null.
     */
    private List<String> buffers = new ArrayList<>();

    public JupyterWsHeader getHeader() {
        return header;
    }

    public void setHeader(JupyterWsHeader header) {
        this.header = header;
    }

    public JupyterWsHeader getParentHeader() {
        return parentHeader;
    }

    public void setParentHeader(JupyterWsHeader parentHeader) {
        this.parentHeader = parentHeader;
    }

    public JupyterWsMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(JupyterWsMetadata metadata) {
        this.metadata = metadata;
    }

    public JupyterWsContent getContent() {
        return content;
    }

    public void setContent(JupyterWsContent content) {
        this.content = content;
    }

    public List<String> getBuffers() {
        return buffers;
    }

    public void setBuffers(List<String> buffers) {
        this.buffers = buffers;
    }

}
