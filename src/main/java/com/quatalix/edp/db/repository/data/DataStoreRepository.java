/*
 * Repository for DataStore entities, looked up by name, by id, or by owning data location, alone
 * or together with a name.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.model.data.DataStore;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataStoreRepository extends JpaRepository<DataStore, Long> {
    DataStore findByName(String name);

    /**
     * Matches on both name and data location id, so stores with the same name under different
     * locations give separate results.
     */
    DataStore findByNameAndDataLocationId(String name, long dataLocationId);

    DataStore findById(long id);

    List<DataStore> findByDataLocationId(long dataLocationId);

}
