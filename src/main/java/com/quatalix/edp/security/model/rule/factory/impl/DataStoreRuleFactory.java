/*
 * Spring component that creates data store rules from a type name and JSON text. Five common rule
 * types come from shared classes, while LIMIT and FILTER build the data store rules of the
 * datastore package. Unlike DataLocationRuleFactory, no autowiring is applied to the result.
 */
package com.quatalix.edp.security.model.rule.factory.impl;

import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.security.model.rule.Rule;
import com.quatalix.edp.security.model.rule.common.impl.IpCheckCommonRule;
import com.quatalix.edp.security.model.rule.common.impl.LocationCommonDataRule;
import com.quatalix.edp.security.model.rule.common.impl.PropertiesAccessCommonRule;
import com.quatalix.edp.security.model.rule.common.impl.TagAccessCommonRule;
import com.quatalix.edp.security.model.rule.common.impl.TimeAccessCommonRule;
import com.quatalix.edp.security.model.rule.datastore.impl.FilterDataStoreRule;
import com.quatalix.edp.security.model.rule.datastore.impl.LimitDataStoreRule;
import com.quatalix.edp.security.model.rule.factory.RuleFactory;

import org.json.JSONException;
import org.springframework.stereotype.Component;

@Component(value = "dataStoreRuleFactory")
public class DataStoreRuleFactory implements RuleFactory<DataStore> {

    @Override
    public Rule<DataStore> get(final String ruleType, final String ruleText) throws JSONException {
        return switch (ruleType) {
            case "LOCATION_ACCESS" -> new LocationCommonDataRule<>(ruleText);
            case "IP_CHECK" -> new IpCheckCommonRule<>(ruleText);
            case "TIMED_ACCESS" -> new TimeAccessCommonRule<>(ruleText);
            // These cases use the rules' own RULE_TYPE constants, so the names stay in step with
            // the rule type those rules write into their error messages.
            case LimitDataStoreRule.RULE_TYPE -> new LimitDataStoreRule(ruleText);
            case FilterDataStoreRule.RULE_TYPE -> new FilterDataStoreRule(ruleText);
            case "META_TAG" -> new TagAccessCommonRule<>(ruleText);
            case "META_PROPERTY" -> new PropertiesAccessCommonRule<>(ruleText);
            // An unknown name yields null, and a null name throws NullPointerException from the
            // switch.
            default -> null;
        };
    }

}
