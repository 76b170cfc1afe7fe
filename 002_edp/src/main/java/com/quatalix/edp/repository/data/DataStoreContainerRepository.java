/*
 * Spring Data repository for DataStoreContainer keyed by Long; findByName returns null when no
 * name matches.
 */
package com.quatalix.edp.repository.data;

import com.quatalix.edp.model.data.DataStoreContainer;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataStoreContainerRepository extends JpaRepository<DataStoreContainer, Long> {
    DataStoreContainer findByName(String name);
}
