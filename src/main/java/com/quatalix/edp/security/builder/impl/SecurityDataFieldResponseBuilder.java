/*
 * Builds a new SecurityResponse holding only the request's statement and no error message. This is
 * the same result RequestResponseBuilder gives, registered as its own Spring component under a
 * separate bean name.
 */
package com.quatalix.edp.security.builder.impl;

import com.quatalix.edp.security.builder.ResponseBuilder;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.impl.SecurityResponseImpl;

import org.springframework.stereotype.Component;

@Component("securityDataFieldResponseBuilder")
public class SecurityDataFieldResponseBuilder implements ResponseBuilder<SecurityRequest, SecurityResponse> {

    @Override
    public SecurityResponse build(SecurityRequest source) {
        SecurityResponse response = new SecurityResponseImpl();
        response.setStatement(source.getStatement());
        return response;
    }
}
