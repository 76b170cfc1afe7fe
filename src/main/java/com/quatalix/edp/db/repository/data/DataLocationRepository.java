/*
 * Spring Data JPA repository for DataLocation rows; the upload parsers in this package persist
 * each parsed connection through its save method.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.model.data.DataLocation;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DataLocationRepository extends JpaRepository<DataLocation, Long> {
    /**
     * Derived query giving the one row with this name, or null when none matches.
     */
    DataLocation findByName(String name);

    DataLocation findById(long id);

    @Override
    DataLocation save(DataLocation dataLocation);

}
