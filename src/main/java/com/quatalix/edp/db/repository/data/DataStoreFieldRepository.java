/*
 * Repository for DataStoreField rows, fetched singly by name or id, or listed for one data store.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.model.data.DataStoreField;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataStoreFieldRepository extends JpaRepository<DataStoreField, Long> {
    DataStoreField findByName(String name);

    DataStoreField findById(long id);

    /**
     * Returns every field whose data store id equals the argument, or an empty list when there are
     * none.
     */
    List<DataStoreField> findByDataStoreId(long dataStore);

}
