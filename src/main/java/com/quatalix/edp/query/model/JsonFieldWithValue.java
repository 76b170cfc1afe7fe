/*
 * Holds a string value together with its value type and, optionally, a JsonField that describes
 * it. When a field is given or built, valueType is copied from the field's type at construction.
 * The setters change each member on its own, so the two can drift apart.
 */
package com.quatalix.edp.query.model;

import com.quatalix.edp.query.dto.JsonField;

public class JsonFieldWithValue {
    private JsonField jsonField;
    private String valueType;
    private String value;

    /**
     * jsonField stays null here, so getJsonField returns null until setJsonField is called.
     */
    public JsonFieldWithValue(String valueType, String value) {
        this.jsonField = null;
        this.valueType = valueType;
        this.value = value;
    }
    public JsonFieldWithValue(String name, String valueType, String value) {
        JsonField jsonField = new JsonField();
        jsonField.setName(name);
        jsonField.setType(valueType);
        this.jsonField = jsonField;
        this.valueType = jsonField.getType();
        this.value = value;
    }
    /**
     * jsonField must be non-null, because its type is read at once to fill valueType.
     */
    public JsonFieldWithValue(JsonField jsonField, String value) {
        this.jsonField = jsonField;
        this.valueType = jsonField.getType();
        this.value = value;
    }
    public JsonField getJsonField() {
        return jsonField;
    }
    public void setJsonField(JsonField jsonField) {
        this.jsonField = jsonField;
    }
    public String getValueType() {
        return valueType;
    }
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
