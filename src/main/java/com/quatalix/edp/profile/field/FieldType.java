/*
 * Types a column can settle on; FieldProfile starts at STRING.
 */
package com.quatalix.edp.profile.field;

public enum FieldType {
    STRING,
    INTEGER,
    LOGICAL_FIELD,
    LONG,
    DATE,
    BOOLEAN,
}
