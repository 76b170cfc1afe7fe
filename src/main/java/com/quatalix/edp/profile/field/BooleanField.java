/*
 * Tallies values that read as boolean false, true or unknown, and reports the tallies as a
 * BooleanProfileResult. profileField returns whether the value was recognised, and FieldProfile
 * uses that answer when choosing a column's type.
 */
package com.quatalix.edp.profile.field;

import com.quatalix.edp.profile.model.BooleanProfileResult;
import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.Sample;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class BooleanField extends BaseField implements Field {
    private static Logger logger = Logger.getLogger(BooleanField.class);

    /**
     * Matched exactly after trimming, so " yes " counts but "Yes" and "TRUE" do not; an empty or
     * unlisted string is rejected.
     */
    private static final List<String> ALLOWED_FALSE_VALUES = Arrays.asList("n", "false", "no", "f");
    private static final List<String> ALLOWED_TRUE_VALUES = Arrays.asList("y", "true", "yes", "t");
    private static final List<String> ALLOWED_UNKNOWN_VALUES = Arrays.asList("u");
    /**
     * Only profileField raises these counters, and the three lists share no token, so each
     * accepted value adds one to exactly one counter.
     */
    private int numTrue = 0;
    private int numFalse = 0;
    private int numUnknown = 0;

    /**
     * value must be non-null, since each check trims it; a false return leaves all counters
     * unchanged.
     */
    @Override
    public boolean profileField(String value) {
        boolean result = false;
        if (isFalseValue(value)) {
            result = true;
            numFalse += 1;
        } else if (isTrueValue(value)) {
            result = true;
            numTrue += 1;
        } else if (isUnknownValue(value)){
            result = true;
            numUnknown += 1;
        }
        return result;
    }

    private boolean isFalseValue(String value) {
        return ALLOWED_FALSE_VALUES.contains(value.trim());
    }

    private boolean isTrueValue(String value) {
        return ALLOWED_TRUE_VALUES.contains(value.trim());
    }

    private boolean isUnknownValue(String value) {
        return ALLOWED_UNKNOWN_VALUES.contains(value.trim());
    }


    @Override
    public void printDetails() {
        logger.debug("BOOLEAN - num true="+ numTrue+ " num false="+ numFalse+" num unknown="+numUnknown);
    }

    @Override
    public FieldType getType() {
        return FieldType.BOOLEAN;
    }

    @Override
    public ProfileResult buildResult() {
        BooleanProfileResult profileResult = new BooleanProfileResult();
        profileResult.setTotalFalse(numFalse);
        profileResult.setTotalTrue(numTrue);
        profileResult.setTotalUnknown(numUnknown);
        return profileResult;
    }

    /**
     * Keeps no samples and returns null rather than an empty list.
     */
    @Override
    public List<Sample> buildSampleResult() {
        return null;
    }
}
