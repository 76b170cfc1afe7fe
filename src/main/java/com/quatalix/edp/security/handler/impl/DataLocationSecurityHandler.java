/*
 * First of the three handler links: Spring injects the data store handler as its successor, which
 * in turn has the data field handler, so checks run location, then store, then fields. It treats
 * the request's single data location as the only item, identified by its id alone, and reads its
 * rules from the memory cache by policy id and location id.
 */
package com.quatalix.edp.security.handler.impl;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.sercurity.model.DataLocationSecurityRule;
import com.quatalix.edp.db.sercurity.service.DataLocationSecurityRuleService;
import com.quatalix.edp.security.handler.AbstractSecurityHandler;
import com.quatalix.edp.security.handler.SecurityHandler;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.rule.factory.RuleFactory;
import com.quatalix.edp.security.model.rule.factory.impl.DataLocationRuleFactory;
import com.quatalix.edp.security.service.DataSecurityService;
import com.quatalix.edp.security.service.impl.DataLocationPolicyService;
import com.quatalix.edp.security.service.model.impl.SecurityLocationIdentifier;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component("dataLocationSecurityHandler")
public class DataLocationSecurityHandler
        extends AbstractSecurityHandler<DataLocation, SecurityLocationIdentifier> {

    @Autowired
    private DataLocationPolicyService dataSecurityService;

    @Autowired
    private DataLocationSecurityRuleService dataLocationSecurityRuleDao;

    @Autowired
    @Qualifier("dataLocationRuleFactory")
    private DataLocationRuleFactory ruleFactory;

    /**
     * Constructor injection with a qualifier fixes the successor to the bean named
     * dataStoreSecurityHandler.
     */
    @Autowired
    public DataLocationSecurityHandler(@Qualifier("dataStoreSecurityHandler") SecurityHandler successor) {
        super(successor, Logger.getLogger(DataLocationSecurityHandler.class));
    }

    @Override
    protected List<DataLocation> getHandleEntities(SecurityRequest request) {
        // Wraps the one location in a one-element list so the base loop runs exactly once for it.
        return Arrays.asList(request.getDataLocation());
    }

    @Override
    protected SecurityLocationIdentifier getSecurityIdentifier(DataLocation entity) {
        return new SecurityLocationIdentifier(entity.getId());
    }

    @Override
    protected long getEntityId(DataLocation entity) {
        return entity.getId();
    }

    @Override
    protected String buildAccessDeniedMessage(SecurityRequest request,
                                              DataLocation dataLocation) {
        // Reads the location name from the request rather than from the dataLocation parameter.
        return String.format("READ PERMISSION ERROR: User '%s' is not allowed to read data from '%s' location!",
                request.getUsername(), request.getDataLocation().getName());
    }

    @Override
    protected List<DataLocationSecurityRule> getRules(Long policyId, long entityId) {
        // Rules come from the shared memory cache keyed by policy id and location id.
        return getMemoryCacheStorage().getLocationRules(policyId, entityId);
    }

    @Override
    protected RuleFactory<DataLocation> getRuleFactory() {
        return ruleFactory;
    }

    @Override
    protected DataSecurityService<SecurityLocationIdentifier> getDataSecurityService() {
        return dataSecurityService;
    }
}
