package com.quatalix.edp.db.dto;

import com.quatalix.edp.common.model.DbEntity;

/**
 * The Store Item interface is an entity that can have tags & properties.
 */
public interface StoreItem extends DbEntity {

    /**
     * Tags and properties are plain strings; this interface sets no format.
     */
    String getTags();

    void setTags(String tags);

    String getProperties();

    void setProperties(String properties);

}
