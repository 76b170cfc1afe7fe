/*
 * Spring Data repository for TextProfile with single-entity lookups by primitive id and by name,
 * each returning null when absent.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.TextProfile;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface TextProfileService extends JpaRepository<TextProfile, Long> {
	TextProfile findById(long id);
	TextProfile findByName(String name);
}
