/*
 * Immutable descriptor holding two strings, a source and a destination, which the fetch and upload
 * factories pass to the API provider.
 */
package com.quatalix.edp.streamfetch.model.impl;

import com.quatalix.edp.streamfetch.model.StreamSource;

public class ApiStreamSource implements StreamSource {

    /**
     * Both values are stored exactly as given with no checks, so either may be null or empty.
     */
    private final String apiSource;
    private final String apiDestination;

    public ApiStreamSource(
            final String apiSource,
            final String apiDestination) {
        this.apiSource = apiSource;
        this.apiDestination = apiDestination;
    }

    public String getApiSource() {
        return apiSource;
    }

    public String getApiDestination() {
        return apiDestination;
    }

}
