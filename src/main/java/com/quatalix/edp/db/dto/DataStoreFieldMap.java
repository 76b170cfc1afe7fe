/*
 * JPA entity for one row that maps a source data-store field to a target field, with names, types,
 * a default value, a target spec and a mapped property. The writable columns are the id fields.
 * sourceField and targetField are read-only associations over the same columns, resolved on load
 * and null when the referenced row is absent. Besides the no-arg constructor that JPA uses, a
 * second constructor builds an instance from a loosely typed LinkedHashMap.
 */
package com.quatalix.edp.db.dto;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.db.model.data.DataStoreField;

import java.util.LinkedHashMap;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "ds_field_source_target_map")
public class DataStoreFieldMap implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;
    /**
     * The map constructor sets this to -1 when the key is absent, so it is never null on that
     * path.
     */
    @Column(name = "store_map_id")
    private Long storeMapId;
    /**
     * This is the writable copy of source_field_id, and changing it, not sourceField, is what
     * updates the column.
     */
    @Column(name = "source_field_id")
    private Long sourceFieldId;

    @ManyToOne
    @JoinColumn(name = "source_field_id", referencedColumnName = "id", insertable = false, updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    private DataStoreField sourceField;

    /**
     * Read-only view of target_field_id. It is null when the id is null or matches no row.
     */
    @ManyToOne
    @JoinColumn(name = "target_field_id", referencedColumnName = "id", insertable = false, updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    private DataStoreField targetField;
    @Column(name = "target_field_id")
    private Long targetFieldId;
    /**
     * These lengths only shape generated DDL, and the entity itself does no length check before
     * saving.
     */
    @Column(name = "source_field_name", length = 50)
    private String sourceFieldName;
    @Column(name = "target_field_name", length = 50)
    private String targetFieldName;
    @Column(name = "source_field_type", length = 20)
    private String sourceFieldType;
    @Column(name = "target_field_type", length = 20)
    private String targetFieldType;
    @Column(name = "default_value", length = 20)
    private String defaultValue;
    @Lob
    @Column(name = "target_field_spec")
    private String targetFieldSpec;
    @Column(name = "mapped_prop_name", length = 50)
    private String mappedPropName;
    @Column(name = "mapped_prop_type", length = 50)
    private String mappedPropType;
    @Column(name = "mapped_prop_value", length = 45)
    private String mappedPropValue;
    private Integer status;

    /**
     * JPA needs this constructor to instantiate rows on load.
     */
    public DataStoreFieldMap() {
    }

    /**
     * Reads only the keys it names and ignores any other entries. An absent or null key leaves the
     * matching string field null.
     */
    public DataStoreFieldMap(LinkedHashMap<String, Object> map) {
        if (map.get("id") != null) {
            // id accepts any value whose toString parses as a long: 42 and "42" both give 42L. A
            // non-numeric value throws NumberFormatException.
            this.id = new Long(map.get("id") + "");
        }
        // Uses the same string round trip as id but falls back to -1 when the key is missing: a
        // map holding storeMapId 7 gives 7L, and one without it gives -1L.
        this.storeMapId = map.get("storeMapId") != null ? new Long(map.get("storeMapId") + "").longValue() : -1L;
        // Precondition: the value must be an Integer or absent, because any other type fails the
        // cast with ClassCastException. An Integer 15 becomes 15L.
        Integer targetFieldId = (Integer) map.get("targetFieldId");

        if (targetFieldId != null) {
            this.targetFieldId = targetFieldId.longValue();
        } else {
            this.targetFieldId = null;
        }
        // Follows the same Integer-only rule as targetFieldId.
        Integer sourceFieldId = (Integer) map.get("sourceFieldId");
        if (sourceFieldId != null) {
            this.sourceFieldId = sourceFieldId.longValue();
        } else {
            this.sourceFieldId = null;
        }
        // Each remaining entry is copied by string concatenation, so a non-string value becomes
        // its toString form (5 gives "5"). The null check keeps a missing entry null rather than
        // the text "null".
        this.sourceFieldName = map.get("sourceFieldName") != null ? map.get("sourceFieldName") + "" : null;
        this.targetFieldName = map.get("targetFieldName") != null ? map.get("targetFieldName") + "" : null;
        this.sourceFieldType = map.get("sourceFieldType") != null ? map.get("sourceFieldType") + "" : null;
        this.targetFieldType = map.get("targetFieldType") != null ? map.get("targetFieldType") + "" : null;
        this.defaultValue = map.get("defaultValue") != null ? map.get("defaultValue") + "" : null;
        this.targetFieldSpec = map.get("targetFieldSpec") != null ? map.get("targetFieldSpec") + "" : null;
        this.mappedPropName = map.get("mappedPropName") != null ? map.get("mappedPropName") + "" : null;
        this.mappedPropType = map.get("mappedPropType") != null ? map.get("mappedPropType") + "" : null;
        this.mappedPropValue = map.get("mappedPropValue") != null ? map.get("mappedPropValue") + "" : null;
    }


    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStoreMapId() {
        return storeMapId;
    }

    public void setStoreMapId(Long storeMapId) {
        this.storeMapId = storeMapId;
    }

    public Long getSourceFieldId() {
        return sourceFieldId;
    }

    public void setSourceFieldId(Long sourceFieldId) {
        this.sourceFieldId = sourceFieldId;
    }

    public Long getTargetFieldId() {
        return targetFieldId;
    }

    public void setTargetFieldId(Long targetFieldId) {
        this.targetFieldId = targetFieldId;
    }

    public String getSourceFieldName() {
        return sourceFieldName;
    }

    public void setSourceFieldName(String sourceFieldName) {
        this.sourceFieldName = sourceFieldName;
    }

    public String getTargetFieldName() {
        return targetFieldName;
    }

    public void setTargetFieldName(String targetFieldName) {
        this.targetFieldName = targetFieldName;
    }

    public String getSourceFieldType() {
        return sourceFieldType;
    }

    public void setSourceFieldType(String sourceFieldType) {
        this.sourceFieldType = sourceFieldType;
    }

    public String getTargetFieldType() {
        return targetFieldType;
    }

    public void setTargetFieldType(String targetFieldType) {
        this.targetFieldType = targetFieldType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getTargetFieldSpec() {
        return targetFieldSpec;
    }

    public void setTargetFieldSpec(String targetFieldSpec) {
        this.targetFieldSpec = targetFieldSpec;
    }

    public String getMappedPropName() {
        return mappedPropName;
    }

    public void setMappedPropName(String mappedPropName) {
        this.mappedPropName = mappedPropName;
    }

    public String getMappedPropType() {
        return mappedPropType;
    }

    public void setMappedPropType(String mappedPropType) {
        this.mappedPropType = mappedPropType;
    }

    public String getMappedPropValue() {
        return mappedPropValue;
    }

    public void setMappedPropValue(String mappedPropValue) {
        this.mappedPropValue = mappedPropValue;
    }

    public DataStoreField getSourceField() {
        return sourceField;
    }

    /**
     * Setting this does not change source_field_id on save, so set sourceFieldId instead.
     */
    public void setSourceField(DataStoreField sourceField) {
        this.sourceField = sourceField;
    }

    public DataStoreField getTargetField() {
        return targetField;
    }

    /**
     * Setting this does not change target_field_id on save, so set targetFieldId instead.
     */
    public void setTargetField(DataStoreField targetField) {
        this.targetField = targetField;
    }
}
