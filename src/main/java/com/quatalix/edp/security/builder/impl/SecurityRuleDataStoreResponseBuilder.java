/*
 * Turns a data store rule result into a SecurityResponse that carries only that result's error
 * message. A null source yields an empty response with no error message, and no statement is set
 * here.
 */
package com.quatalix.edp.security.builder.impl;

import com.quatalix.edp.security.builder.ResponseBuilder;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.impl.SecurityResponseImpl;
import com.quatalix.edp.security.model.rule.datastore.DataStoreRuleResponse;

import org.springframework.stereotype.Component;

@Component("securityRuleDataStoreResponseBuilder")
public class SecurityRuleDataStoreResponseBuilder
        implements ResponseBuilder<DataStoreRuleResponse, SecurityResponse> {

    @Override
    public SecurityResponse build(DataStoreRuleResponse source) {
        SecurityResponse response = new SecurityResponseImpl();
        if (source != null){
            response.setErrorMessage(source.getErrorMessage());
        }
        return response;
    }
}
