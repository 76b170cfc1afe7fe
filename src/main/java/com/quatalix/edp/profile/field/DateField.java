/*
 * Decides whether a text value is a date or time by trying a fixed list of patterns with the
 * commons-validator DateValidator. profileField is called once per value: format starts empty,
 * takes the pattern of the first accepted value, and then stays, even when later values match
 * another pattern. buildResult copies that format into a DateProfileResult.
 */
package com.quatalix.edp.profile.field;

import com.quatalix.edp.profile.model.DateProfileResult;
import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.Sample;

import java.util.List;

import org.apache.commons.validator.routines.DateValidator;
import org.apache.log4j.Logger;

public class DateField extends BaseField implements Field {
    private static Logger logger = Logger.getLogger(DateField.class);

    /**
     * Patterns are tried in this order and the first that validates wins, so the compact pattern
     * with time is tried before the eight-digit date-only one.
     */
    private static final String[] ALLOWED_FORMATS =
        {"yyyyMMddHHmmss", "yyyyMMdd", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss",
         "yyyy-MM-dd HH:mm:ss.0", "HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd-MMM-yy","dd/MM/yyyy"};

    private String format = "";
    private DateValidator validator = new DateValidator();

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Every value is checked against the allowed formats; only the first format in list order
     * that validates the first accepted value is kept.
     */
    @Override
    public boolean profileField(String value) {
        boolean valid = false;
        for (int i = 0; i < ALLOWED_FORMATS.length; i++) {
            // validate returns null when the value does not parse under the pattern, and once one
            // pattern matches, the guard skips the rest.
            if (!valid && validator.validate(value, ALLOWED_FORMATS[i]) != null) {
                valid = true;
                if (format.length() == 0) {
                    format = ALLOWED_FORMATS[i];
                    // A value matching the ".0" pattern is recorded under the plain seconds
                    // format.
                    if (format.equals("yyyy-MM-dd HH:mm:ss.0")) {
                        format = "yyyy-MM-dd HH:mm:ss";
                    }
                }
            }
        }
        System.out.println("DATE: "+ value+" valid="+valid + " "+format);
        return valid;

    }

    @Override
    public void printDetails() {
        logger.debug("DATE: " + format);
    }

    @Override
    public FieldType getType() {
        return FieldType.DATE;
    }

    @Override
    public ProfileResult buildResult() {
        DateProfileResult profileResult = new DateProfileResult();
        profileResult.setFormat(getFormat());
        return profileResult;
    }

    @Override
    public List<Sample> buildSampleResult() {
        // Dates collect no samples, so this returns null rather than an empty list.
        return null;
    }
}
