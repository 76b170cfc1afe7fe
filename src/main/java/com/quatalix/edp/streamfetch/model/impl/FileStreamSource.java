/*
 * Immutable descriptor wrapping one file path, stored unchecked, which the factories hand to the
 * file provider.
 */
package com.quatalix.edp.streamfetch.model.impl;

import com.quatalix.edp.streamfetch.model.StreamSource;

public class FileStreamSource implements StreamSource {
    private final String filePath;

    public FileStreamSource(final String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
