/*
 * The two kinds of API access, as held in the api_type element of ApiProviderProperties.
 */
package com.quatalix.edp.io.model.api;

public enum APIType {
    OAUTH,
    SIMPLE
    ;

}
