/*
 * Contract for a rule applied to a security request, its response and an entity of type T
 * extending DbEntity; JSON errors pass to the caller.
 */
package com.quatalix.edp.security.model.rule;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;

import org.json.JSONException;

public interface Rule<T extends DbEntity> {
    void apply(SecurityRequest request, SecurityResponse response, T ruleEntity) throws JSONException;
}
