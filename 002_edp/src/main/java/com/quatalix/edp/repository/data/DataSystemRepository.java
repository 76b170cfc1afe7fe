/*
 * Spring Data repository for DataSystem; findByName returns one entity and fails if several rows
 * share a name.
 */
package com.quatalix.edp.repository.data;

import com.quatalix.edp.model.data.DataSystem;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataSystemRepository extends JpaRepository<DataSystem, Long> {
    DataSystem findByName(String name);
}
