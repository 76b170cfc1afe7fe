/*
 * Base class for profile functions, holding the function entity whose named fields configure the
 * function. Both execute overloads call the subclass doExecute for a map row or an array row, log
 * any exception under the concrete class name, and return null on failure. Helper methods read a
 * configured field (by default "fieldId") as a numeric field id, find that profile, and take the
 * row value either by the profile name from a map row or by the profile's 1-based position from an
 * array row. When a lookup finds nothing, it logs a warning and returns null.
 */
package com.quatalix.edp.profile.function;

import com.quatalix.edp.profile.field.FieldProfile;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractFunction implements Function {

    protected static final String FIELD_ID_NAME = "fieldId";

    private FunctionEntity functionEntity;
    private final Logger logger;

    public AbstractFunction(FunctionEntity functionEntity) {
        this.functionEntity = functionEntity;
        // getClass() gives the runtime subclass, so log lines carry the concrete function's name.
        this.logger = Logger.getLogger(getClass());
    }

    public FunctionEntity getFunctionEntity() {
        return functionEntity;
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public String execute(Map<Long, FieldProfile> profiles, Map<String, Object> data) {
        // Because every Exception is caught, a failed call and a function that really returns null
        // look the same to the caller.
        try {
            return doExecute(profiles, data);
        } catch (Exception e) {
            getLogger().error(new StringBuilder("Executing function ")
                    .append(getClass().getSimpleName())
                    .append(" error").toString(), e);
        }

        return null;
    }

    @Override
    public String execute(Map<Long, FieldProfile> profiles, String[] data) {
        try {
            return doExecute(profiles, data);
        } catch (Exception e) {
            getLogger().error(new StringBuilder("Executing function ")
                    .append(getClass().getSimpleName())
                    .append(" error").toString(), e);
        }

        return null;
    }

    protected String getRelateProfileFieldValue(Map<Long, FieldProfile> profiles, String fieldName,
                                              Map<String, Object> data) {
        String fieldValue = getFieldValue(fieldName);

        if (fieldValue != null) {
            // A configured value that is not numeric throws NumberFormatException here. Within
            // execute, that exception is caught and logged.
            Long fieldId = Long.valueOf(fieldValue);
            FieldProfile profile = profiles.get(fieldId);

            // A value is returned only when the profile exists and the row has a key equal to the
            // profile name. Otherwise a warning is logged and null is returned.
            if (profile != null && data.containsKey(profile.getName())) {
                return data.get(profile.getName()).toString();
            }

            getLogger().warn(new StringBuilder("No data found for field with id  ")
                    .append(fieldId).toString());
        } else {
            getLogger().warn(new StringBuilder("No function field found with name ")
                    .append(fieldName).toString());
        }

        return null;
    }

    protected String getRelateProfileFieldValue(Map<Long, FieldProfile> profiles, String fieldName,
                                                String[] data) {
        String fieldValue = getFieldValue(fieldName);

        if (fieldValue != null) {
            Long fieldId = Long.valueOf(fieldValue);
            FieldProfile profile = profiles.get(fieldId);

            // Positions are 1-based: a profile at position 3 with a row of length 3 reads data[2],
            // and a row of length 2 gives a warning and null.
            if (profile != null && data.length >= profile.getPosition()) {
                return data[profile.getPosition() - 1];
            }

            getLogger().warn(new StringBuilder("No data found for field with id  ")
                    .append(fieldId).toString());
        } else {
            getLogger().warn(new StringBuilder("No function field found with name ")
                    .append(fieldName).toString());
        }

        return null;
    }

    /**
     * A shortcut that uses the default "fieldId" configuration field.
     */
    protected String getRelateProfileFieldValue(Map<Long, FieldProfile> profiles, Map<String, Object> data) {
        return getRelateProfileFieldValue(profiles, FIELD_ID_NAME, data);
    }

    protected String getRelateProfileFieldValue(Map<Long, FieldProfile> profiles, String[] data) {
        return getRelateProfileFieldValue(profiles, FIELD_ID_NAME, data);
    }

    protected String getFieldValue(String fieldName) {
        String value = null;
        List<FunctionField> fields = getFunctionEntity().getFields();
        int i = 0;
        // The name is matched ignoring case, and the first match with a non-null value wins. If a
        // matching field has a null value, the search goes on to later fields.
        while (i < fields.size() && value == null) {
            if (fieldName.equalsIgnoreCase(fields.get(i).getName())) {
                value = fields.get(i).getValue();
            }
            i++;
        }

        return value;
    }

    protected String getFieldValue() {
        return getFieldValue(FIELD_ID_NAME);
    }

    /**
     * Same as {@link AbstractFunction#doExecute(Map, Map)} but used when the data row
     * is given as an array of {@link String}
     */
    protected abstract String doExecute(Map<Long, FieldProfile> profiles, String[] data)
            throws ParseException;

    /**
     * Executes function on the profile field for input record
     */
    protected abstract String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data)
            throws ParseException;
}
