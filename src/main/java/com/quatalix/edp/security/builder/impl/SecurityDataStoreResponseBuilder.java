/*
 * Builds a denial response for a data store read: a new SecurityResponse with a formatted error
 * naming the user and the store, plus the request's statement.
 */
package com.quatalix.edp.security.builder.impl;

import com.quatalix.edp.security.builder.ResponseBuilder;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.impl.SecurityResponseImpl;

import java.text.MessageFormat;

import org.springframework.stereotype.Component;

@Component("securityDataStoreResponseBuilder")
public class SecurityDataStoreResponseBuilder implements ResponseBuilder<SecurityRequest, SecurityResponse> {

    private static final String SECURITY_ERROR_MESSAGE =
            "READ PERMISSION ERROR:User {0} is not allowed to read data from data store {1}!";

    @Override
    public SecurityResponse build(SecurityRequest source) {
        SecurityResponse response = new SecurityResponseImpl();
        // The data store value is passed as it is, not a name taken from it, so the text shows
        // whatever MessageFormat renders for that object.
        response.setErrorMessage(MessageFormat.format(SECURITY_ERROR_MESSAGE, source.getUsername(),
                source.getDataStore()));
        response.setStatement(source.getStatement());
        return response;
    }
}
