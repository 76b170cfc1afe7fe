/*
 * Spring Data JPA supplies CRUD and a derived name lookup for DataFormat entities with Long ids.
 */
package com.quatalix.edp.repository.data;

import com.quatalix.edp.model.data.DataFormat;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataFormatRepository extends JpaRepository<DataFormat, Long> {


    DataFormat findByName(String name);
}
