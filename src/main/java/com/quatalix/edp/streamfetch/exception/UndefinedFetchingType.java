/*
 * Checked StreamFetchException whose message names the type that was not recognised, for example
 * "csv" gives: Undefined fetching type 'csv'.
 */
package com.quatalix.edp.streamfetch.exception;

public class UndefinedFetchingType extends StreamFetchException {

    private static final long serialVersionUID = 7802323739629308526L;

    public UndefinedFetchingType(final String undefinedType) {
        super("Undefined fetching type '" + undefinedType + "'");
    }
}
