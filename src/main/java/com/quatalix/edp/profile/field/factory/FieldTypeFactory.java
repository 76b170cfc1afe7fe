package com.quatalix.edp.profile.field.factory;

import com.quatalix.edp.profile.field.BooleanField;
import com.quatalix.edp.profile.field.DateField;
import com.quatalix.edp.profile.field.Field;
import com.quatalix.edp.profile.field.FieldType;
import com.quatalix.edp.profile.field.IntegerField;
import com.quatalix.edp.profile.field.LongField;
import com.quatalix.edp.profile.field.StringField;

/**
 * Maps a FieldType to a new, empty Field profiler for that type.
 */
public class FieldTypeFactory {

    /**
     * Generate a Field instance using a factory method.
     *
     * @param fieldType
     *            ENUM with the Field type (String, Integer, Long, Date, Boolean)
     *
     * @return a concrete Field, or null for other types
     */
    public Field getFieldByType(FieldType fieldType) {

        Field field = null;

        // A null fieldType throws here, since switching on a null enum fails. Any type not listed
        // returns null.
        switch (fieldType) {
            case STRING:
                field = new StringField();
                break;
            case INTEGER:
                field = new IntegerField();
                break;
            case LONG:
                field = new LongField();
                break;
            case DATE:
                field = new DateField();
                break;
            case BOOLEAN:
                field = new BooleanField();
                break;
        }

        return field;

    }

}
