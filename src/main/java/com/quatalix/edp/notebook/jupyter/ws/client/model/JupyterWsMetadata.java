package com.quatalix.edp.notebook.jupyter.ws.client.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Metadata of a kernel message; no entry is used.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JupyterWsMetadata {
}
