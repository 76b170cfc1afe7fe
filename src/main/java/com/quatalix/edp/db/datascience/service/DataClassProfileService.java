/*
 * Spring Data repository for DataClassProfile, with derived queries by id and by name, each
 * returning null when no row matches.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.DataClassProfile;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DataClassProfileService extends JpaRepository<DataClassProfile, Long> {
	DataClassProfile findById(long id);
	DataClassProfile findByName(String name);
}
