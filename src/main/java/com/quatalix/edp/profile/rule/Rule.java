package com.quatalix.edp.profile.rule;

/**
 * Maintain Rule definition. All rules can validate value, extract and return file location,
 * field names and store names.
 */
public interface Rule {

    /**
     * Checks whether the given value is correct according to the rule.
     *
     * @param value Value to check.
     * @return <code>true</code> if the value is correct; <code>false</code> otherwise.
     */
    boolean validate(String value);

    /**
     * Define Field tags where the parsed value have been found
     *
     * @return field names joined by comma
     */
    String getOutputFieldTags();

    /**
     * Define Store tags where the parsed value have been found
     *
     * @return store names joined by comma
     */
    String getOutputStoreTags();

    /**
     * Define Location tags where the parsed value have been found
     *
     * @return location names joined by comma
     */
    String getOutputLocationTags();
}
