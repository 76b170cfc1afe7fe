package com.quatalix.edp.profile.rule;

import com.quatalix.edp.common.util.JsonParser;
import com.quatalix.edp.db.dto.ProfilerRules;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Base rule instance to keep and perform basic operation where all types of rules will be based on.
 */
public abstract class AbstractRule implements Rule {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(AbstractRule.class.getName());

    /** The attributes of the rule. */
    private final Map<String, Object> properties;

    /** The Profile rules. */
    private final ProfilerRules profilerRules;

    /**
     * Instantiates a new abstract rule.
     *
     * @param profilerRules the profiler rules
     */
    public AbstractRule(final ProfilerRules profilerRules) {
        this.profilerRules = profilerRules;
        // The rule JSON is parsed once here, so properties stay fixed for the rule's lifetime;
        // profilerRules must not be null.
        this.properties = JsonParser.getInstance().parseIntoMap(profilerRules.getRule());
    }

    /**
     * Gets the properties.
     *
     * @return the properties
     */
    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Gets the attribute value.
     *
     * @param key the key
     * @return the attribute value
     */
    public String getStringProperty(final String key) {
        // A null property map and a missing key are treated alike: both log a warning and return
        // null.
        if (getProperties() != null && getProperties().containsKey(key)) {
            // Values are cast, not converted, so a number, boolean or nested object under the key
            // throws ClassCastException.
            return (String) getProperties().get(key);
        } else {
            LOGGER.warning(new StringBuilder("No attribute found with keyname ").append(key).toString());
        }

        return null;
    }

    @Override
    public String getOutputFieldTags() {
        // Tags pass through unchanged from the stored rule.
        return profilerRules.getOutputFieldTags();
    }

    @Override
    public String getOutputLocationTags() {
        return profilerRules.getOutputLocationTags();
    }


    @Override
    public String getOutputStoreTags() {
        return profilerRules.getOutputStoreTags();
    }
}
