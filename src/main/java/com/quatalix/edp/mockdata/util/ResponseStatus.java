package com.quatalix.edp.mockdata.util;

//The different status codes that can be returned
//for API responses of the app
public enum ResponseStatus {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    SUCCESS, FAIL, EXCEPTION
}
