/*
 * Spring Data JPA repository for DataFormat entities with Long keys, adding a single lookup by
 * name.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.model.data.DataFormat;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataFormatRepository extends JpaRepository<DataFormat, Long> {
    DataFormat findByName(String name);
}
