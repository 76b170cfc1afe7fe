/*
 * JPA entity for one form_data row that holds a form id, a data store id, a location id and query
 * text as plain columns, with no mapped associations. The key is generated by the persistence
 * provider on insert, so id stays null until the row is saved.
 */
package com.quatalix.edp.db.doc.entity;

import com.quatalix.edp.common.model.DbEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "form_data")
public class FormData implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    @Column(name = "data_store_id")
    private Long dataStoreId;

    @Column(name = "location_id")
    private Long locationId;

    private String query;

    @Column(name = "form_id")
    private Long formId;

    public Long getDataStoreId() {
        return dataStoreId;
    }

    public void setDataStoreId(Long dataStoreId) {
        this.dataStoreId = dataStoreId;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * Implements DbEntity's accessor and returns null for an unsaved instance.
     */
    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
