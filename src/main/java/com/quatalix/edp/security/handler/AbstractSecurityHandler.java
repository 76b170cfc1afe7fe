/*
 * Runs one link of a chain of security checks over a generic kind of stored item, leaving
 * subclasses to say which items a request holds, how each is identified and where its rules come
 * from. handle resolves the policy ids, runs doHandle under a catch-all that turns any throwable
 * into an error response, and passes the same ids to the successor only on success. Per item,
 * doHandle first decides access from the policies that checkPolicy returns for that item, then
 * applies each rule built by the subclass's rule factory.
 */
package com.quatalix.edp.security.handler;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dto.StoreItem;
import com.quatalix.edp.db.sercurity.model.DbSecurityRuleEntity;
import com.quatalix.edp.db.service.user.UserService;
import com.quatalix.edp.security.builder.ResponseBuilder;
import com.quatalix.edp.security.cache.MemoryCacheStorage;
import com.quatalix.edp.security.model.Policy;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.SecurityType;
import com.quatalix.edp.security.model.rule.Rule;
import com.quatalix.edp.security.model.rule.factory.RuleFactory;
import com.quatalix.edp.security.service.DataSecurityService;
import com.quatalix.edp.security.service.model.SecurityIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Abstract base class for implementing secury handlers.
 * Securiry handlers use the "Chain of Responsibility"(CoR) design pattern.
 * CoR is part of "Behavioral Patterns" from the book "Design Patterns. Elements of Reusable Object-Oriented Software".
 */
@Component
public abstract class AbstractSecurityHandler<T extends StoreItem, I extends SecurityIdentifier> implements SecurityHandler {

    /**
     * Next handler in the chain; null marks the last link, and then handle returns this handler's
     * own response.
     */
    private final SecurityHandler successor;
    private final Logger logger;

    @Autowired
    private MemoryCacheStorage memoryCacheStorage;

    /**
     * Turns any throwable raised in doHandle into a response, so a failing check reports an error
     * instead of propagating.
     */
    @Autowired
    @Qualifier("exceptionResponseBuilder")
    private ResponseBuilder<Throwable, SecurityResponse> responseBuilder;

    @Autowired
    @Qualifier("requestResponseBuilder")
    private ResponseBuilder<SecurityRequest, SecurityResponse> requestResponseBuilder;

    @Autowired
    private UserService userDao;

    public AbstractSecurityHandler(SecurityHandler successor, Logger logger) {
        this.successor = successor;
        this.logger = logger;
    }

    @Override
    public SecurityResponse handle(SecurityRequest request, Long... policyIds) {
        // The resolved list is also handed to the successor, so later links receive the ids
        // resolved here.
        List<Long> policyIdList = getPolicyIds(request, Arrays.asList(policyIds));
        SecurityResponse response = doHandleWithException(request, policyIdList);
        // The successor runs only when this link succeeded; otherwise this link's response, error
        // included, is returned and the rest of the chain is skipped.
        if(response.isSuccess() && successorIsPresent()){
            SecurityResponse newResponse = getSuccessor().handle(request, policyIdList.toArray(new Long[policyIdList.size()]));
            // Filters from this link are added to the successor's response, so the caller gets the
            // filters of every link that ran.
            newResponse.getSecurityContentFilters().addAll(response.getSecurityContentFilters());
            return newResponse;
        }
        return response;
    }

    private SecurityResponse doHandleWithException(SecurityRequest request, List<Long> policyIds) {
        try {
            return doHandle(request, policyIds);
        } catch (Throwable t) {
            logger.error("", t);
            return responseBuilder.build(t);
        }
    }

    private List<Long> getPolicyIds(SecurityRequest request, List<Long> policyIds){
        // When the caller passes no ids, the list used is the user service's active policies for
        // the request's username.
        if(policyIds == null || policyIds.isEmpty()){
            policyIds = memoryCacheStorage.getUserPolicies(request.getUsername());
            policyIds = userDao.getUserActivePolicies(request.getUsername());
        }
        getLogger().debug("Found next policies : " + policyIds);
        return policyIds;
    }

    /**
     * An empty policy list grants access; otherwise one policy allowing every requested type is
     * enough, and when none does the failure policy is set to access. Example: policy A allows
     * access only, B allows access and edit, request types are ACCESS and EDIT: A fails on EDIT, B
     * passes, so access is granted.
     */
    protected boolean isAccessGranted(SecurityRequest request, SecurityResponse response, List<Policy> policies) {
        boolean accessGranted = false;
        if (!policies.isEmpty()) {
            //iterate through db policies
            for (Policy policy : policies) {
                //main intersection of request type (read, write) and policy security types
                if (isAccessGranted(policy, request.getSecurityTypes())) {
                    accessGranted = true;
                    //we should break on first policy that success
                    break;
                }
            }
            if (!accessGranted) {
                //here is not strong set. It can be auto type, filter type etc.
                response.setFailurePolicy("access");
            }
        } else {
            //if policies is empty than all data is allowed
            accessGranted = true;
        }
        return accessGranted;
    }

    /**
     * It checks that security types and appropriate user attributes are allowed
     */
    protected boolean isAccessGranted(Policy policy, List<SecurityType> securityTypes) {
        // This one policy must allow every requested type; the first refused type returns false,
        // while an empty type list or a type with no case here refuses nothing.
        for (SecurityType securityType : securityTypes) {
            switch (securityType) {
                case ACCESS:
                    if (!policy.isAccess()) {
                        return false;
                    }
                    break;
                case ADD_CHILD:
                    if (!policy.isAddChild()) {
                        return false;
                    }
                    break;
                case EDIT:
                    if (!policy.isEdit()) {
                        return false;
                    }
                    break;
                case DELETE:
                    if (!policy.isDelete()) {
                        return false;
                    }
                    break;
                case DOWNLOAD:
                    if (!policy.isDownload()) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    protected SecurityResponse doHandle(SecurityRequest request, List<Long> policyIds) throws DbException {
        // Items are checked only while the response stays successful, so the first item that makes
        // it fail stops the loop for the rest.
        SecurityResponse response = requestResponseBuilder.build(request);

        List<T> entities = getHandleEntities(request);
        for (int i = 0; i < entities.size() && response.isSuccess(); i++) {
            doHandleAcceptEntityPolicies(request, response, getSecurityIdentifier(entities.get(i)), policyIds);

            // A denied item gets the subclass's message only when no error is recorded yet, so an
            // earlier error text is kept.
            if (!response.isAccessGranted() && !response.hasError()) {
                response.setErrorMessage(buildAccessDeniedMessage(request, entities.get(i)));
            }
            // Rules are looked up per policy and item id; each is built from its stored type and
            // rule text, and a null from the factory skips that rule.
            for (int p = 0; p < policyIds.size() && response.isSuccess(); p++) {
                for (DbSecurityRuleEntity ruleEntity : getRules(policyIds.get(p), getEntityId(entities.get(i)))) {
                    Rule<T> rule = getRuleFactory().get(ruleEntity.getType(), ruleEntity.getRule());
                    if (rule != null) {
                        rule.apply(request, response, entities.get(i));
                    }
                }
            }
        }

        return response;
    }

    protected void doHandleAcceptEntityPolicies(SecurityRequest request, SecurityResponse response, I identifier,
                                                List<Long> policyIds) throws DbException {
        List<Policy> policies = new ArrayList<>();
        for(Long policyId: policyIds){
            Policy policy = getDataSecurityService().checkPolicy(identifier, policyId);
            if(policy != null){
                policies.add(policy);
            }
        }
        response.setAccessGranted(isAccessGranted(request, response, policies));
    }

    protected abstract List<T> getHandleEntities(SecurityRequest request);

    protected abstract I getSecurityIdentifier(T entity);

    protected abstract long getEntityId(T entity);

    protected abstract String buildAccessDeniedMessage(SecurityRequest request, T entity);

    protected abstract DataSecurityService<I> getDataSecurityService();

    protected abstract List<? extends DbSecurityRuleEntity> getRules(Long policyId, long entityId);

    protected abstract RuleFactory<T> getRuleFactory();

    private boolean successorIsPresent() {
        return getSuccessor() != null;
    }

    public SecurityHandler getSuccessor() {
        return successor;
    }

    public Logger getLogger() {
        return logger;
    }

    protected MemoryCacheStorage getMemoryCacheStorage() {
        return memoryCacheStorage;
    }
}
