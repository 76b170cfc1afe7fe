package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexGetFunction extends AbstractFunction {

    private static final String FIELD_NAME_REGEX = "regex";

    public RegexGetFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, record);
        String regex = getFieldValue(FIELD_NAME_REGEX);
        return doExecute(strArgument, regex);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, newRecord);
        String regex = getFieldValue(FIELD_NAME_REGEX);
        return doExecute(strArgument, regex);
    }

    /**
     * The first part of the string that the value stored under "regex" matches, or null when
     * nothing matches: "order 42" with "[0-9]+" gives "42".
     */
    private String doExecute(String str, String regex) {
        if (str != null && regex != null) {
            Matcher matcher = Pattern.compile(regex).matcher(str);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

}
