/*
 * Gathers one data store's profiling outcome: its ids, whether the run succeeded, its source type,
 * name and delimiter, the per-field ProfileResult list, and tags and properties of any element
 * type. It carries no JAXB annotations. ProfileResultParser writes it to JSON through Jackson,
 * which follows the getters.
 */
package com.quatalix.edp.profile.model;

import com.quatalix.edp.profile.ProfileSourceType;

import java.util.List;

/**
 * The result of profiling one data store: the store, its source type and the profile of each field.
 */
public class ProfileResults {

    private long dataStoreId;
    private long dataStoreLocationId;
    /**
     * Primitive, so a result that is never marked reads as failed.
     */
    private boolean success;
    private ProfileSourceType type;
    private String name;
    private String delimiter;
    /**
     * Each element is a ProfileResult subclass, and Jackson writes each one by its runtime class,
     * so the type's own values appear alongside the shared ones.
     */
    private List<ProfileResult> profiles;
    /**
     * Wildcard lists, so Jackson writes whatever elements they hold by their runtime type.
     */
    private List<?> tags;
    private List<?> properties;

    public long getDataStoreId() {
        return dataStoreId;
    }

    public void setDataStoreId(long dataStoreId) {
        this.dataStoreId = dataStoreId;
    }

    public long getDataStoreLocationId() {
        return dataStoreLocationId;
    }

    public void setDataStoreLocationId(long dataStoreLocationId) {
        this.dataStoreLocationId = dataStoreLocationId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ProfileSourceType getType() {
        return type;
    }

    public void setType(ProfileSourceType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public List<ProfileResult> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<ProfileResult> profiles) {
        this.profiles = profiles;
    }

    public List<?> getTags() {
        return tags;
    }

    public void setTags(List<?> tags) {
        this.tags = tags;
    }

    public List<?> getProperties() {
        return properties;
    }

    public void setProperties(List<?> properties) {
        this.properties = properties;
    }
}
