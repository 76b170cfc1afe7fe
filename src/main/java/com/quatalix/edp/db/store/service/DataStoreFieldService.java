/*
 * Spring Data JPA repository for the fields of a data store, keyed by Long.
 */
package com.quatalix.edp.db.store.service;

import com.quatalix.edp.db.model.data.DataStoreField;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DataStoreFieldService extends JpaRepository<DataStoreField, Long> {
    /**
     * Derived query on dataStoreId returning every field of that store, an empty list when it has
     * none.
     */
    public List<DataStoreField> findByDataStoreId(long dataStoreId);
    public DataStoreField findById(long id);
}
