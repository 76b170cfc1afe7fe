/*
 * Spring Data repository for VideoProfile with single-entity lookups by primitive id and by name,
 * each returning null when no row matches.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.VideoProfile;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface VideoProfileService extends JpaRepository<VideoProfile, Long> {
	VideoProfile findById(long id);
	VideoProfile findByName(String name);
}
