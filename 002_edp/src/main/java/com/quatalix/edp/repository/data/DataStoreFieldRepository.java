/*
 * Spring Data repository for DataStoreField keyed by Long, adding a derived single-result lookup
 * by name.
 */
package com.quatalix.edp.repository.data;

import com.quatalix.edp.model.data.DataStoreField;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataStoreFieldRepository extends JpaRepository<DataStoreField, Long> {
    DataStoreField findByName(String name);
}
