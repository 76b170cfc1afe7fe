/*
 * Builds rules for data locations from a type name and JSON text, then lets Spring inject their
 * dependencies. Rules are created with new, so they are not container beans. get therefore passes
 * each created rule to the application context's bean factory for property autowiring before
 * returning it.
 */
package com.quatalix.edp.security.model.rule.factory.impl;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.security.model.rule.Rule;
import com.quatalix.edp.security.model.rule.common.impl.IpCheckCommonRule;
import com.quatalix.edp.security.model.rule.common.impl.LocationCommonDataRule;
import com.quatalix.edp.security.model.rule.common.impl.PropertiesAccessCommonRule;
import com.quatalix.edp.security.model.rule.common.impl.TagAccessCommonRule;
import com.quatalix.edp.security.model.rule.common.impl.TimeAccessCommonRule;
import com.quatalix.edp.security.model.rule.datalocation.impl.DisallowJoinDataLocationRule;
import com.quatalix.edp.security.model.rule.datalocation.impl.DisallowJoinSensitiveDataLocationRule;
import com.quatalix.edp.security.model.rule.datalocation.impl.SqlCommandLocationRule;
import com.quatalix.edp.security.model.rule.factory.RuleFactory;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component(value = "dataLocationRuleFactory")
public class DataLocationRuleFactory implements RuleFactory<DataLocation> {

    /**
     * Gives get access to the container's AutowireCapableBeanFactory, needed to wire rules it
     * creates itself.
     */
    @Autowired
    private ApplicationContext applicationContext;


    @Override
    public Rule<DataLocation> get(final String ruleType, final String ruleText)
            throws JSONException {
        Rule<DataLocation> rule = null;
        // There is no default branch, so a name matching no case leaves rule null. A null ruleType
        // makes the String switch throw NullPointerException.
        switch (ruleType) {
            case "LOCATION_ACCESS":
                rule = new LocationCommonDataRule<>(ruleText);
                break;
            case "IP_CHECK":
                rule = new IpCheckCommonRule<>(ruleText);
                break;
            case "TIMED_ACCESS":
                rule = new TimeAccessCommonRule<>(ruleText);
                break;
            case "DISALLOW_JOIN":
                rule = new DisallowJoinDataLocationRule(ruleText);
                break;
            case "DISALLOW_SENSITIVE_JOIN":
                rule = new DisallowJoinSensitiveDataLocationRule(ruleText);
                break;
            case "META_TAG":
                rule = new TagAccessCommonRule<>(ruleText);
                break;
            case "META_PROPERTY":
                rule = new PropertiesAccessCommonRule<>(ruleText);
                break;
            case "SQL_COMMAND":
                rule = new SqlCommandLocationRule(ruleText);
                break;
        }
        // Unknown rule types yield no rule, so there is nothing to autowire
        if (rule != null) {
            // Properties are matched to beans by type, and the final true turns on Spring's
            // dependency check, so an unsatisfied object property raises an exception here instead
            // of leaving the rule partly wired.
            applicationContext.getAutowireCapableBeanFactory().autowireBeanProperties(rule,
                    AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, true);
        }

        return rule;
    }


}
