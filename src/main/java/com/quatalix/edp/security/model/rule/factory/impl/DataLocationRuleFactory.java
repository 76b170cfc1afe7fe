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

/**
 * Unlike the other factories, this one injects Spring beans into each rule it creates, because the
 * rules are built with new rather than by the container.
 */
@Component(value = "dataLocationRuleFactory")
public class DataLocationRuleFactory implements RuleFactory<DataLocation> {

    @Autowired
    private ApplicationContext applicationContext;


    @Override
    public Rule<DataLocation> get(final String ruleType, final String ruleText)
            throws JSONException {
        Rule<DataLocation> dataLocation = null;
        // A null ruleType throws NullPointerException; unknown names match no case and leave the
        // rule null.
        switch (ruleType) {
            case "LOCATION_ACCESS":
                dataLocation = new LocationCommonDataRule<>(ruleText);
                break;
            case "IP_CHECK":
                dataLocation = new IpCheckCommonRule<>(ruleText);
                break;
            case "TIMED_ACCESS":
                dataLocation = new TimeAccessCommonRule<>(ruleText);
                break;
            case "DISALLOW_JOIN":
                dataLocation = new DisallowJoinDataLocationRule(ruleText);
                break;
            case "DISALLOW_SENSITIVE_JOIN":
                dataLocation = new DisallowJoinSensitiveDataLocationRule(ruleText);
                break;
            case "META_TAG":
                dataLocation = new TagAccessCommonRule<>(ruleText);
                break;
            case "META_PROPERTY":
                dataLocation = new PropertiesAccessCommonRule<>(ruleText);
                break;
            case "SQL_COMMAND":
                dataLocation = new SqlCommandLocationRule(ruleText);
                break;
        }
        // Unknown rule types yield no rule, so there is nothing to autowire
        if (dataLocation != null) {
            // Properties are autowired by type with dependency checking on, so an unsatisfied
            // dependency raises an exception here rather than when the rule runs.
            applicationContext.getAutowireCapableBeanFactory().autowireBeanProperties(dataLocation,
                    AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, true);
        }

        return dataLocation;
    }


}
