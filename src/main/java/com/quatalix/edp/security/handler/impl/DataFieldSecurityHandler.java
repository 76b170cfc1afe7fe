/*
 * Last link of the security chain: it passes a null successor, so handle returns its response
 * directly, and it checks each data field the request carries. Each field is identified by its
 * data store id together with its own id, and its rules come from the memory cache keyed by policy
 * id and field id.
 */
package com.quatalix.edp.security.handler.impl;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.sercurity.model.DataFieldSecurityRule;
import com.quatalix.edp.security.handler.AbstractSecurityHandler;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.rule.factory.RuleFactory;
import com.quatalix.edp.security.model.rule.factory.impl.DataFieldRuleFactory;
import com.quatalix.edp.security.service.DataSecurityService;
import com.quatalix.edp.security.service.impl.DataFieldPolicyService;
import com.quatalix.edp.security.service.model.impl.SecurityFieldIdentifier;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("dataFieldSecurityHandler")
public class DataFieldSecurityHandler
        extends AbstractSecurityHandler<DataStoreField, SecurityFieldIdentifier> {

    @Autowired
    private DataFieldPolicyService dataSecurityService;

    @Autowired
    @Qualifier("dataFieldRuleFactory")
    private DataFieldRuleFactory ruleFactory;

    /**
     * No successor is given, which ends the chain here; the logger is named after this class.
     */
    public DataFieldSecurityHandler() {
        super(null, Logger.getLogger(DataFieldSecurityHandler.class));
    }

    @Override
    protected List<DataStoreField> getHandleEntities(SecurityRequest request) {
        return request.getDataFields();
    }

    @Override
    protected SecurityFieldIdentifier getSecurityIdentifier(DataStoreField entity) {
        // Field policies are checked against the pair of owning data store id and field id, not
        // the field id alone.
        return new SecurityFieldIdentifier(entity.getDataStoreId(), entity.getId());
    }

    @Override
    protected long getEntityId(DataStoreField entity) {
        return entity.getId();
    }

    @Override
    protected String buildAccessDeniedMessage(SecurityRequest request, DataStoreField entity) {
        // Used when a field is denied; names the requesting user and the field's own name.
        return String.format("READ PERMISSION ERROR: User '%s' is not allowed to read data from data field '%s'!",
                request.getUsername(), entity.getName());
    }

    @Override
    protected List<DataFieldSecurityRule> getRules(Long policyId, long entityId) {
        return getMemoryCacheStorage().getFieldRules(policyId, entityId);
    }

    @Override
    protected RuleFactory<DataStoreField> getRuleFactory() {
        return ruleFactory;
    }

    @Override
    protected DataSecurityService<SecurityFieldIdentifier> getDataSecurityService() {
        return dataSecurityService;
    }
}
