/*
 * Fixed set of three status values that an API service can hold.
 */
package com.quatalix.edp.db.dto;

public enum ApiServiceStatus {

    Created,
    Published,
    Disabled

}
