/*
 * Spring Data JPA repository for DataSystem entities with Long keys and one lookup by name.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.model.data.DataSystem;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataSystemRepository extends JpaRepository<DataSystem, Long> {
    DataSystem findByName(String name);
}
