package com.quatalix.edp.profile.field;

import com.quatalix.edp.profile.model.DateProfileResult;
import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.Sample;

import java.util.List;

import org.apache.commons.validator.routines.DateValidator;
import org.apache.log4j.Logger;

public class DateField extends BaseField implements Field {
    private static Logger logger = Logger.getLogger(DateField.class);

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
     * Only the first format in list order that validates is kept. Once a format is held, later
     * values are not checked and every call returns true.
     */
    @Override
    public boolean profileField(String value) {
        for (int i = 0; i < ALLOWED_FORMATS.length; i++) {
            if (format.length() == 0) {
                if (validator.validate(value, ALLOWED_FORMATS[i]) != null) {
                    format = ALLOWED_FORMATS[i];
                    // A value matching the ".0" pattern is recorded under the plain seconds
                    // format.
                    if (format.equals("yyyy-MM-dd HH:mm:ss.0")) {
                        format = "yyyy-MM-dd HH:mm:ss";
                    }
                }
            }
        }
        System.out.println("DATE: "+ value+" valid="+(format.length() > 0) + " "+format);
        if (format.length() > 0) {
            return true;
        }
        return false;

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
        return null;
    }
}
