/*
 * Holds the part of a field's profile that every detected type shares, while the subclasses listed
 * in @XmlSeeAlso add the type's own statistics. Both JAXB and Jackson write it. JAXB reads the
 * private fields, and Jackson reads the getters, so a value exposed only through a getter, such as
 * profileType, appears in JSON but not in XML. The boxed fields (numFields, numNulls, unique) stay
 * null until set, while the primitive ones read 0 or false.
 */
package com.quatalix.edp.profile.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quatalix.edp.profile.field.FieldType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * The profile of one field: what every type has in common (name, types, counts, samples). The subclasses add
 * what is specific to the detected type.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({StringProfileResult.class, IntegerProfileResult.class, LongProfileResult.class,
        BooleanProfileResult.class, DateProfileResult.class})
public abstract class ProfileResult {

    @XmlElement
    private long id;
    @XmlElement
    private String name;
    // The Jackson name contains a space, so JSON readers must look the value up as "Business
    // Name", while the XML element keeps the field name.
    @XmlElement
    @JsonProperty("Business Name")
    private String businessName;
    @XmlElement
    private FieldType type;
    @XmlElement
    private String logicalType;
    // Boxed so that an unset count stays null rather than reading as zero.
    @XmlElement
    private Long numFields;
    @XmlElement
    private Long numNulls;
    @XmlElement
    private String dbType;
    // A primitive, so an unset size reads as 0.
    @XmlElement
    private int dbMaxSize;
    @XmlElement
    private int position;
    // Three states: true, false, or null while never set.
    @XmlElement
    private Boolean unique;
    @XmlElement
    @JsonProperty("nullallowed")
    private boolean nullallowed;
    // Two separate sample lists: this one is written as samples, and the other as samplevalues in
    // JSON and sampleValues in XML. Their setters are independent, so nothing keeps the two in
    // step.
    @XmlElement
    private List<Sample> samples;
    @XmlElement
    @JsonProperty("samplevalues")
    private List<Sample> sampleValues;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("Business Name")
    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    /** The type once more under the key the HDFS file profile reads (DataProfilerDao). */
    @JsonProperty("profileType")
    public FieldType getProfileType() {
        // Returns the same field as getType, so the two JSON keys can never disagree.
        return type;
    }

    public String getLogicalType() {
        return logicalType;
    }

    public void setLogicalType(String logicalType) {
        this.logicalType = logicalType;
    }

    public Long getNumFields() {
        return numFields;
    }

    public void setNumFields(Long numFields) {
        this.numFields = numFields;
    }

    public Long getNumNulls() {
        return numNulls;
    }

    public void setNumNulls(Long numNulls) {
        this.numNulls = numNulls;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public int getDbMaxSize() {
        return dbMaxSize;
    }

    public void setDbMaxSize(int dbMaxSize) {
        this.dbMaxSize = dbMaxSize;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Boolean getUnique() {
        return unique;
    }

    public void setUnique(Boolean unique) {
        this.unique = unique;
    }

    @JsonProperty("nullallowed")
    public boolean isNullallowed() {
        return nullallowed;
    }

    public void setNullallowed(boolean nullallowed) {
        this.nullallowed = nullallowed;
    }

    public List<Sample> getSamples() {
        return samples;
    }

    public void setSamples(List<Sample> samples) {
        this.samples = samples;
    }

    @JsonProperty("samplevalues")
    public List<Sample> getSampleValues() {
        return sampleValues;
    }

    public void setSampleValues(List<Sample> sampleValues) {
        this.sampleValues = sampleValues;
    }
}
