/*
 * Profiles one column value by value: it counts values and nulls, tracks uniqueness and settles on
 * a type. The first non-empty value is offered to BooleanField, DateField, IntegerField and
 * LongField in that order. The first one to accept it becomes the column's detector for good; if
 * none accepts, the column locks to STRING. Every value also reaches the string fallback. Logical
 * categories are matched separately through profileLogicalType.
 */
package com.quatalix.edp.profile.field;

import com.quatalix.edp.profile.function.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FieldProfile {

    /**
     * Fresh detectors per profile keep the tallies per column; array order sets priority because
     * the first accepting detector wins.
     */
    private final Field FIELDS[] = {new BooleanField(),
    new DateField(),
    new IntegerField(),
    new LongField()
    };

    private long id;
    private long dataStoreId;
    private long dataStoreLocationId;

    private String name;
    private String tableName;
    private Map<String, LogicalFieldCategory> logicalFields = new HashMap<String, LogicalFieldCategory>();
    /**
     * Non-empty raw values seen so far; set to null at the first duplicate, which ends uniqueness
     * tracking.
     */
    private Set<String> uniqueSet = new HashSet<String>();
    private FieldType type = FieldType.STRING;

    private String dbType = "VARCHAR";
    private Integer dbTypeLen = 0;
    private String logicalType = "";
    private Boolean isUnique = true;
    private boolean isNullable = false;
    private char quotedChar;
    private int isValueQuoted = -1;
    private int dbMaxSize = 0;

    /**
     * Null until the first non-empty value, then either the accepting detector or defaultField;
     * profile never resets it.
     */
    private Field curentField;
    private StringField defaultField = new StringField();

    /**
     * numFields counts every value given to profile; numNulls counts only the empty strings among
     * them.
     */
    private Long numNulls = 0L;
    private Long numFields = 0L;

    private boolean isDerived;
    private Function function;
    private int position;

    public Long getNumNulls() {
        return numNulls;
    }

    public void setNumNulls(Long numNulls) {
        this.numNulls = numNulls;
    }

    public Long getNumFields() {
        return numFields;
    }

    public void setNumFields(Long numFields) {
        this.numFields = numFields;
    }

    public int getDbMaxSize() {
        return dbMaxSize;
    }

    public void setDbMaxSize(int dbMaxSize) {
        this.dbMaxSize = dbMaxSize;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public long getDataStoreLocationId() {
        return dataStoreLocationId;
    }

    public void setDataStoreLocationId(long dataStoreLocationId) {
        this.dataStoreLocationId = dataStoreLocationId;
    }

    public Integer getDbTypeLen() {
        return dbTypeLen;
    }

    public void setDbTypeLen(Integer dbTypeLen) {
        this.dbTypeLen = dbTypeLen;
    }

    public char getQuotedChar() {
        return quotedChar;
    }

    public void setQuotedChar(char quotedChar) {
        this.quotedChar = quotedChar;
    }

    public int isValueQuoted() {
        return isValueQuoted;
    }

    public void setValueQuoted(int isValueQuoted) {
        this.isValueQuoted = isValueQuoted;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isNullable() {
        return isNullable;
    }

    public void setNullable(boolean isNullable) {
        this.isNullable = isNullable;
    }

    public String getLogicalType() {
        return logicalType;
    }

    public void setLogicalType(String logicalType) {
        this.logicalType = logicalType;
    }

    public Boolean isUnique() {
        return isUnique;
    }

    /**
     * Before any non-empty value has picked a detector, the logical categories print in its place.
     */
    public void printDetails() {
        defaultField.printDetails();
        if (curentField == null) {
            for (LogicalFieldCategory field : logicalFields.values()) {
                field.printDetails();
            }
        } else {
            curentField.printDetails();
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Also derives tableName, overwriting any earlier setTableName, so an explicit table name must
     * be set afterwards.
     */
    public void setName(String name) {
        this.name = name;
        this.tableName = tableName(name);

    }

    /**
     * value must be non-null; an empty string counts as null and marks the column nullable, but it
     * skips detection and the uniqueness check.
     */
    public void profile(String value) {
        numFields += 1;
        defaultField.profileField(value);
        if (value.length() != 0) {
            doProfile(value);
            checkUniqueValue(value);
            setType();
        } else {
            isNullable = true;
            numNulls += 1;
        }
    }

    /**
     * A chosen detector gets every later non-empty value even if it rejects it: after "yes" picks
     * BooleanField, "maybe" leaves the type BOOLEAN.
     */
    private void doProfile(String value) {
        if (curentField == defaultField) {
            return;
        }
        if (curentField != null) {
            curentField.profileField(value);
        } else {
            profileByUnknownField(value);
        }
    }

    /**
     * A null detector here means none accepted the value, so the column locks to the fallback and
     * to STRING.
     */
    private void setType() {
        if (curentField != null) {
            type = curentField.getType();
        } else {
            curentField = getDefaultField();
            type = FieldType.STRING;
        }
    }

    /**
     * Compares raw strings exactly: for "a", "b", "a" uniqueness drops on the third value and
     * stays false.
     */
    private void checkUniqueValue(String value) {
        if (isUnique) {
            if (uniqueSet.contains(value)) {
                uniqueSet = null;
                isUnique = false;
            } else {
                uniqueSet.add(value);
            }
        }
    }

    private void profileByUnknownField(String value) {
        for (int i = 0; i < FIELDS.length; i++) {
            // This null check stops later detectors from being asked once one has accepted.
            if (curentField == null) {
                if (FIELDS[i].profileField(value)) {
                    curentField = FIELDS[i];
                }
            }
        }
    }

    /**
     * Takes the first category, in the map's iteration order, that accepts the value; categories
     * tried before it are removed and later ones are kept. With A, B, C in that order and a match
     * on B, only A is dropped. If none match, every non-null category goes and logicalType keeps
     * its old value.
     */
    public void profileLogicalType(String value) {
        ArrayList<String> removeKeys = new ArrayList<String>();

        for (String  key : logicalFields.keySet()) {
            LogicalFieldCategory field = logicalFields.get(key);
            if (field == null) {
                continue;
            }
            if (field.profileField(value)) {
                logicalType = field.getCategory();
                break;
            }
            removeKeys.add(key);
        }
        // Removal waits until after the loop because removing from the map mid-iteration would
        // break the key-set iteration.
        for (String key : removeKeys) {
            logicalFields.remove(key);
        }
    }

    /**
     * For ' "First Name" ' this gives first_name: trimming first keeps edge spaces from becoming
     * underscores, then the quotes are stripped.
     */
    public String tableName(String name) {
        return name.trim().toLowerCase().replace(' ', '_').replace("\"", "").replace("'", "");
    }

    public Map<String, LogicalFieldCategory> getLogicalFields() {
        return logicalFields;
    }

    public void setLogicalFields(Map<String, LogicalFieldCategory> logicalFields) {
        this.logicalFields = logicalFields;
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public Field getCurentField() {
        return curentField;
    }

    public void setCurentField(Field curentField) {
        this.curentField = curentField;
    }

    public StringField getDefaultField() {
        return defaultField;
    }

    public void setDefaultField(StringField defaultField) {
        this.defaultField = defaultField;
    }

    public boolean isDerived() {
        return isDerived;
    }

    public void setDerived(boolean isDerived) {
        this.isDerived = isDerived;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIsUnique(Boolean isUnique) {
        this.isUnique = isUnique;
    }

    public long getDataStoreId() {
        return dataStoreId;
    }

    public void setDataStoreId(long dataStoreId) {
        this.dataStoreId = dataStoreId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
