/*
 * Cuts out the part of a record value between two positions stored under "startposition" and
 * "endposition". Both overrides fetch the value through getRelateProfileFieldValue and the
 * positions with getFieldValue, then call the private helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.util.Map;

public class SubstringFunction extends AbstractFunction {

    private static final String FIELD_NAME_START_POSITION = "startposition";
    private static final String FIELD_NAME_END_POSITION = "endposition";

    public SubstringFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    public String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, record);
        String startPositionField = getFieldValue(FIELD_NAME_START_POSITION);
        String endPositionField = getFieldValue(FIELD_NAME_END_POSITION);

        return doExecute(strArgument, startPositionField, endPositionField);
    }

    @Override
    public String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, newRecord);
        String startPositionField = getFieldValue(FIELD_NAME_START_POSITION);
        String endPositionField = getFieldValue(FIELD_NAME_END_POSITION);

        return doExecute(strArgument, startPositionField, endPositionField);
    }

    /**
     * Positions follow String.substring, with the start included and the end excluded, so "abcdef"
     * with 1 and 4 gives "bcd".
     */
    private String doExecute(String str, String startPosition, String endPosition) {
        if (str != null && startPosition != null && endPosition != null) {
            // Both positions must be integer text, since Integer.valueOf throws
            // NumberFormatException otherwise.
            int startPositionInt = Integer.valueOf(startPosition);
            int endPositionInt = Integer.valueOf(endPosition);
            // Out-of-range or empty spans return null instead of throwing. The start must be zero
            // or more and inside the text, the end at most the length, and the start below the
            // end, so 2 and 2 gives null.
            if (startPositionInt >= 0 && str.length() > startPositionInt && str.length() >= endPositionInt
                    && startPositionInt < endPositionInt) {
                return str.substring(startPositionInt, endPositionInt);
            }
        }

        return null;
    }

}
