/*
 * Builds a denial response for a data location read: a new SecurityResponse with a formatted
 * read-permission error naming the user and the location, plus the request's statement.
 */
package com.quatalix.edp.security.builder.impl;

import com.quatalix.edp.security.builder.ResponseBuilder;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.impl.SecurityResponseImpl;

import java.text.MessageFormat;

import org.springframework.stereotype.Component;

@Component("securityDataLocationResponseBuilder")
public class SecurityDataLocationResponseBuilder implements ResponseBuilder<SecurityRequest, SecurityResponse> {

    private static final String SECURITY_ERROR_MESSAGE =
            "READ PERMISSION ERROR:User {0} is not allowed to read data from {1} location!";

    @Override
    public SecurityResponse build(SecurityRequest source) {
        SecurityResponse response = new SecurityResponseImpl();
        // Both the request and its data location must be non-null. For user ann and location sales
        // the text reads READ PERMISSION ERROR:User ann is not allowed to read data from sales
        // location!
        response.setErrorMessage(MessageFormat.format(SECURITY_ERROR_MESSAGE, source.getUsername(), source.getDataLocation().getName()));
        response.setStatement(source.getStatement());
        return response;
    }
}
