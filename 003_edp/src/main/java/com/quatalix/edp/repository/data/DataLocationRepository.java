/*
 * Spring Data JPA repository for DataLocation entities with Long ids.
 */
package com.quatalix.edp.repository.data;

import com.quatalix.edp.model.data.DataLocation;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataLocationRepository extends JpaRepository<DataLocation, Long> {
    /**
     * The query is derived from the method name and returns null when no row matches.
     */
    DataLocation findByName(String name);
}
