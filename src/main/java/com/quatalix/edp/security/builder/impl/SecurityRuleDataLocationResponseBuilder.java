/*
 * Turns a data location rule result into a SecurityResponse that carries only that result's error
 * message. A null source yields an empty response with no error message, and no statement is set
 * here.
 */
package com.quatalix.edp.security.builder.impl;

import com.quatalix.edp.security.builder.ResponseBuilder;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.impl.SecurityResponseImpl;
import com.quatalix.edp.security.model.rule.datalocation.DataLocationRuleResponse;

import org.springframework.stereotype.Component;

@Component("securityRuleDataLocationResponseBuilder")
public class SecurityRuleDataLocationResponseBuilder implements ResponseBuilder<DataLocationRuleResponse, SecurityResponse> {

    @Override
    public SecurityResponse build(DataLocationRuleResponse source) {
        SecurityResponse response = new SecurityResponseImpl();
        if (source != null){
            response.setErrorMessage(source.getErrorMessage());
        }
        return response;
    }
}
