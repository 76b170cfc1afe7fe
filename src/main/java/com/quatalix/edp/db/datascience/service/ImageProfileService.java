/*
 * Spring Data repository for ImageProfile, with derived lookups by primitive id and by name that
 * each yield one entity or null.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.ImageProfile;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface ImageProfileService extends JpaRepository<ImageProfile, Long> {
	ImageProfile findById(long id);
	ImageProfile findByName(String name);
}
