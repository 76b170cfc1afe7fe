/*
 * Spring Data repository for DataStore keyed by Long, plus a derived lookup by name.
 */
package com.quatalix.edp.repository.data;

import com.quatalix.edp.model.data.DataStore;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataStoreRepository extends JpaRepository<DataStore, Long> {
    DataStore findByName(String name);
}
