/*
 * Spring Data JPA repository for DataStoreContainer entities with Long keys and one lookup by
 * name.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.model.data.DataStoreContainer;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataStoreContainerRepository extends JpaRepository<DataStoreContainer, Long> {
    DataStoreContainer findByName(String name);
}
