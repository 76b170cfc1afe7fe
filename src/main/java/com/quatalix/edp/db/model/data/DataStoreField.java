/*
 * Maps one data_store_field row that describes a single field of a data store: its name, position,
 * data type, length, format, precision, flags and descriptive text. The owning store is linked
 * through data_store_id twice: as a writable Long and as a read-only DataStore reference that
 * DataStore.setDataStoreFields fills in. New instances start with length 0, every flag false and
 * description "default", and these values are stored unless a setter changes them. Equality
 * depends on the id alone.
 */
package com.quatalix.edp.db.model.data;

import com.quatalix.edp.db.dto.StoreItem;
import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import com.fasterxml.jackson.annotation.JsonBackReference;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "data_store_field")
public class DataStoreField extends BaseEntity implements StoreItem {

    @Column(name = "data_store_id")
    private Long dataStoreId;

    /**
     * NotFound IGNORE makes a data_store_id with no matching store load as a null dataStore
     * instead of raising an error. The association is read-only, so the column is written through
     * dataStoreId or through DataStore's own join on data_store_id. JsonBackReference leaves this
     * property out of JSON.
     */
    @ManyToOne
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name="data_store_id", referencedColumnName="id", insertable = false, updatable = false)
    @JsonBackReference
    private DataStore dataStore;

    @Column(name = "data_store_version")
    private Integer dataStoreVersion;
    private String name;
    private Integer position;
    @Column(name = "data_type")
    private String dataType;
    /**
     * These initializers apply only to objects built with new. When Hibernate loads a row, a NULL
     * column replaces them with null, and the setters also accept null, so the getters can still
     * return null.
     */
    private Long length = 0l;
    @Column(name = "is_mandatory")
    private Boolean isMandatory = false;
    @Column(name = "is_pii_data")
    private Boolean isPiiData = false;
    @Column(name = "is_phi_data")
    private Boolean isPhiData = false;
    @Column(name = "is_pci_data")
    private Boolean isPciData = false;
    @Column(name = "is_confidential")
    private Boolean isConfidential = false;
    private String format;
    /**
     * The backticks quote the column name in generated SQL because precision is an SQL reserved
     * word. The value is kept as text, not as a number.
     */
    @Column(name = "`precision`")
    private String precision;
    private String description = "default";

    @Column(name = "nice_name")
    private String niceName;

    @Column(name = "field_spec")
    private String fieldSpec;

    @Column(name = "derived_data_type")
    private String derivedDataType;

    @Column(name = "field_type")
    private String fieldType;

    @Column(length = 2000)
    private String tags;

    /**
     * Mapped as a large object, unlike tags, whose column is declared with length 2000.
     */
    @javax.persistence.Lob
    private String properties;

    @Column(name = "created_by")
    private String createdBy;

    @Column(name = "modified_by")
    private String modifiedBy;

    public String getFieldSpec() {
        return fieldSpec;
    }

    public void setFieldSpec(String fieldSpec) {
        this.fieldSpec = fieldSpec;
    }

    public String getDerivedDataType() {
        return derivedDataType;
    }

    public void setDerivedDataType(String derivedDataType) {
        this.derivedDataType = derivedDataType;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getNiceName() {
        return niceName;
    }

    public void setNiceName(String niceName) {
        this.niceName = niceName;
    }

    public Long getDataStoreId() {
        return dataStoreId;
    }

    public String getName() {
        return name;
    }

    public Integer getPosition() {
        return position;
    }

    public String getDataType() {
        return dataType;
    }

    public Long getLength() {
        return length;
    }

    public Boolean getIsMandatory() {
        return isMandatory;
    }

    public Boolean getIsPiiData() {
        return isPiiData;
    }

    public Boolean getIsPhiData() {
        return isPhiData;
    }

    public Boolean getIsPciData() {
        return isPciData;
    }

    public Boolean getIsConfidential() {
        return isConfidential;
    }

    public String getFormat() {
        return format;
    }

    public String getPrecision() {
        return precision;
    }

    /**
     * The value of this class's own field, which starts as "default".
     */
    public String getDescription() {
        return description;
    }

    public void setDataStoreId(Long dataStoreId) {
        this.dataStoreId = dataStoreId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public void setIsMandatory(Boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setIsPiiData(Boolean isPiiData) {
        this.isPiiData = isPiiData;
    }

    public void setIsPhiData(Boolean isPhiData) {
        this.isPhiData = isPhiData;
    }

    public void setIsPciData(Boolean isPciData) {
        this.isPciData = isPciData;
    }

    public void setIsConfidential(Boolean isConfidential) {
        this.isConfidential = isConfidential;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public void  setDescription(String description) {
        this.description = description;
    }

    public Integer getDataStoreVersion() {
        return dataStoreVersion;
    }

    public void setDataStoreVersion(Integer dataStoreVersion) {
        this.dataStoreVersion = dataStoreVersion;
    }

    /**
     * Two instances are equal whenever EqualsBuilder finds their getId() values equal, whatever
     * their other fields hold; for example, two fields with id 5 named "a" and "b" compare equal.
     * The instanceof test also accepts subclasses of DataStoreField.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof DataStoreField)) {
            return false;
        }

        DataStoreField other = (DataStoreField) o;

        return new EqualsBuilder()
                .append(getId(), other.getId())
                .isEquals();
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    /**
     * Only the object link changes and dataStoreId keeps its old value. Because the association is
     * neither insertable nor updatable, this call alone does not change data_store_id in the
     * database.
     */
    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }
}
