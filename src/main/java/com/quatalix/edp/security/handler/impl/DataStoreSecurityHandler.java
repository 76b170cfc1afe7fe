/*
 * Middle link of the chain: injected with the data field handler as successor, it checks the
 * request's data store, if there is one, before the fields are checked. The store is identified by
 * its id alone and its rules come from the memory cache by policy id and store id. When the
 * request has no store, the item list is empty, so doHandle returns the response built from the
 * request unchanged and, if that is successful, the chain moves on to the fields.
 */
package com.quatalix.edp.security.handler.impl;

import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.sercurity.model.DataStoreSecurityRule;
import com.quatalix.edp.db.sercurity.service.DataStoreSecurityRuleService;
import com.quatalix.edp.security.handler.AbstractSecurityHandler;
import com.quatalix.edp.security.handler.SecurityHandler;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.rule.factory.RuleFactory;
import com.quatalix.edp.security.model.rule.factory.impl.DataStoreRuleFactory;
import com.quatalix.edp.security.service.DataSecurityService;
import com.quatalix.edp.security.service.impl.DataStorePolicyService;
import com.quatalix.edp.security.service.model.impl.SecurityDataStoreIdentifier;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("dataStoreSecurityHandler")
public class DataStoreSecurityHandler
        extends AbstractSecurityHandler<DataStore, SecurityDataStoreIdentifier> {

    @Autowired
    private DataStorePolicyService dataSecurityService;

    @Autowired
    private DataStoreSecurityRuleService dataStoreSecurityRuleDao;

    @Autowired
    @Qualifier("dataStoreRuleFactory")
    private DataStoreRuleFactory ruleFactory;

    /**
     * The successor is fixed to the bean named dataFieldSecurityHandler, the last link.
     */
    @Autowired
    public DataStoreSecurityHandler(@Qualifier("dataFieldSecurityHandler") SecurityHandler successor) {
        super(successor, Logger.getLogger(DataStoreSecurityHandler.class));
    }

    @Override
    protected List<DataStore> getHandleEntities(SecurityRequest request) {
        // A missing store yields an empty list, so no access check or rule runs for this link; the
        // raw EMPTY_LIST constant is used here rather than a typed empty list.
        return request.getDataStore() != null ?
                Collections.singletonList(request.getDataStore()) :
                Collections.EMPTY_LIST;
    }

    @Override
    protected SecurityDataStoreIdentifier getSecurityIdentifier(DataStore entity) {
        return new SecurityDataStoreIdentifier(entity.getId());
    }

    @Override
    protected long getEntityId(DataStore entity) {
        return entity.getId();
    }

    @Override
    protected String buildAccessDeniedMessage(SecurityRequest request, DataStore dataStore) {
        // Reads the store name from the request; this runs only for an item taken from a non-null
        // request store.
        return String.format("READ PERMISSION ERROR: User '%s' is not allowed to read data from data store '%s'!",
                request.getUsername(), request.getDataStore().getName());
    }

    @Override
    protected List<DataStoreSecurityRule> getRules(Long policyId, long entityId) {
        return getMemoryCacheStorage().getStoreRules(policyId, entityId);
    }

    @Override
    protected RuleFactory<DataStore> getRuleFactory() {
        return ruleFactory;
    }

    @Override
    protected DataSecurityService<SecurityDataStoreIdentifier> getDataSecurityService() {
        return dataSecurityService;
    }
}
