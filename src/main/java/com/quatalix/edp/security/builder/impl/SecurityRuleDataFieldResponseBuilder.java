/*
 * Maps one data field rule result to a SecurityResponseField by copying its field id and rule
 * executer. Unlike the location and store rule builders, it reads the source without a null check,
 * so the source must be non-null.
 */
package com.quatalix.edp.security.builder.impl;

import com.quatalix.edp.security.builder.ResponseBuilder;
import com.quatalix.edp.security.model.SecurityResponseField;
import com.quatalix.edp.security.model.impl.SecurityResponseFieldImpl;
import com.quatalix.edp.security.model.rule.datafield.DataFieldRuleResponse;

import org.springframework.stereotype.Component;

@Component("securityRuleDataFieldResponseBuilder")
public class SecurityRuleDataFieldResponseBuilder
        implements ResponseBuilder<DataFieldRuleResponse, SecurityResponseField> {
    @Override
    public SecurityResponseField build(DataFieldRuleResponse source) {
        SecurityResponseField response = new SecurityResponseFieldImpl();
        response.setFieldId(source.getFieldId());
        response.setRuleExecuter(source.getRuleExecuter());
        return response;
    }
}
