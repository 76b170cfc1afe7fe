/*
 * Spring component that maps a rule type name to a new rule for data store fields. Each call
 * builds a fresh rule from the JSON text. The location, IP, time, tag and property rules use the
 * same classes as the other factories, while the remaining types are field-specific.
 */
package com.quatalix.edp.security.model.rule.factory.impl;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.rule.Rule;
import com.quatalix.edp.security.model.rule.common.impl.IpCheckCommonRule;
import com.quatalix.edp.security.model.rule.common.impl.LocationCommonDataRule;
import com.quatalix.edp.security.model.rule.common.impl.PropertiesAccessCommonRule;
import com.quatalix.edp.security.model.rule.common.impl.TagAccessCommonRule;
import com.quatalix.edp.security.model.rule.common.impl.TimeAccessCommonRule;
import com.quatalix.edp.security.model.rule.datafield.impl.FilterDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.impl.FilterValueDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.impl.MaskDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.impl.RedactDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.impl.SkipValueEqualsDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.impl.SkipValueGreaterDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.impl.SkipValueLessDataFieldRule;
import com.quatalix.edp.security.model.rule.factory.RuleFactory;

import org.json.JSONException;
import org.springframework.stereotype.Component;

@Component(value = "dataFieldRuleFactory")
public class DataFieldRuleFactory implements RuleFactory<DataStoreField> {

    @Override
    public Rule<DataStoreField> get(final String ruleType, final String ruleText)
            throws JSONException {
        // A switch on a String throws NullPointerException for a null ruleType. An unrecognized
        // name returns null, so callers must check for it. JSONException from a rule constructor
        // propagates.
        return switch (ruleType) {
            case "LOCATION_ACCESS" -> new LocationCommonDataRule<>(ruleText);
            case "IP_CHECK" -> new IpCheckCommonRule<>(ruleText);
            case "TIMED_ACCESS" -> new TimeAccessCommonRule<>(ruleText);
            case "MASK" -> new MaskDataFieldRule(ruleText);
            case "REDACT" -> new RedactDataFieldRule(ruleText);
            case "SKIP_EQ" -> new SkipValueEqualsDataFieldRule(ruleText);
            case "SKIP_GE" -> new SkipValueGreaterDataFieldRule(ruleText);
            case "SKIP_LE" -> new SkipValueLessDataFieldRule(ruleText);
            case "FILTER_FLD" -> new FilterDataFieldRule(ruleText);
            // Here 'FILTER' builds a FilterValueDataFieldRule, while DataStoreRuleFactory maps the
            // same name to FilterDataStoreRule, so the result depends on which factory is asked.
            case "FILTER" -> new FilterValueDataFieldRule(ruleText);
            case "META_TAG" -> new TagAccessCommonRule<>(ruleText);
            case "META_PROPERTY" -> new PropertiesAccessCommonRule<>(ruleText);
            default -> null;
        };
    }


}
