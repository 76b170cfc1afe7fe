/*
 * Immutable descriptor naming an HDFS host, the user to act as and a file name, which the
 * factories hand to the HDFS provider.
 */
package com.quatalix.edp.streamfetch.model.impl;

import com.quatalix.edp.streamfetch.model.StreamSource;

public class HdfsStreamSource implements StreamSource {

    private final String host;
    private final String username;
    private final String fileName;

    /**
     * All three strings are stored as given with no validation, so empty or null values only
     * surface when a provider uses them.
     */
    public HdfsStreamSource(
            final String host,
            final String username,
            final String fileName
    ) {
        this.host = host;
        this.username = username;
        this.fileName = fileName;
    }

    public String getHost() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getFileName() {
        return fileName;
    }
}
