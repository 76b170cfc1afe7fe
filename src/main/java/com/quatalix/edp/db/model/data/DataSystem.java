/*
 * Maps one row of the data_system table to an object holding a system's descriptive text fields
 * and four nullable yes/no flags. Each private field has a plain getter and setter with no
 * validation or derived values, so callers read back exactly what was stored; anything else in the
 * mapping is inherited from BaseEntity.
 */
package com.quatalix.edp.db.model.data;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * JPA entity stored in table data_system. Its fields match Environment one for one, so a column
 * added to one class does not appear in the other.
 */
@Entity
@Table(name = "data_system")
public class DataSystem extends BaseEntity {
    private String name;
    private String stage;
    private String domain;
    /**
     * The explicit name pins the snake_case column, so the Java field can be renamed without
     * touching the table.
     */
    @Column(name = "product_group")
    private String productGroup;
    private String platform;
    private String type;
    private String contact;
    /**
     * As with productGroup, the column name is fixed here rather than derived from the field.
     */
    @Column(name = "phone_num")
    private String phoneNum;
    /**
     * The data-classification flags and encrypted are Boolean wrappers with three states: true,
     * false, and null when unset. Unboxing a null into a primitive boolean throws
     * NullPointerException, so callers check for null first.
     */
    @Column(name = "holds_private_data")
    private Boolean holdsPrivateData;
    @Column(name = "holds_financial_data")
    private Boolean holdsFinancialData;
    @Column(name = "holds_confidential_data")
    private Boolean holdsConfidentialData;
    private Boolean encrypted;
    private String datacenter;
    private String connectivity;
    private String country;
    private String state;
    private String city;

    /**
     * Getters return the stored reference unchanged; an unset text field comes back as null rather
     * than an empty string.
     */
    public String getName() {
        return name;
    }

    public String getStage() {
        return stage;
    }

    public String getDomain() {
        return domain;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public String getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

    public String getContact() {
        return contact;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * May return null; see the note on the flag fields.
     */
    public Boolean getHoldsPrivateData() {
        return holdsPrivateData;
    }

    public Boolean getHoldsFinancialData() {
        return holdsFinancialData;
    }

    public Boolean getHoldsConfidentialData() {
        return holdsConfidentialData;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public String getDatacenter() {
        return datacenter;
    }

    public String getConnectivity() {
        return connectivity;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    /**
     * Setters assign directly: null, empty or duplicate values are accepted and only reach the
     * database when the entity is persisted or flushed.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Passing null here clears the flag back to the unset state rather than storing false.
     */
    public void setHoldsPrivateData(Boolean holdsPrivateData) {
        this.holdsPrivateData = holdsPrivateData;
    }

    public void setHoldsFinancialData(Boolean holdsFinancialData) {
        this.holdsFinancialData = holdsFinancialData;
    }

    public void setHoldsConfidentialData(Boolean holdsConfidentialData) {
        this.holdsConfidentialData = holdsConfidentialData;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setDatacenter(String datacenter) {
        this.datacenter = datacenter;
    }

    public void setConnectivity(String connectivity) {
        this.connectivity = connectivity;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        // Like the other text fields, city has no length check here, so any column size limit is
        // enforced only by the database.
        this.city = city;
    }
}
