/*
 * Spring Data repository for VoiceProfile, resolving one profile by primitive id or by name, or
 * null when neither finds a row.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.VoiceProfile;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface VoiceProfileService extends JpaRepository<VoiceProfile, Long> {
	VoiceProfile findById(long id);
	VoiceProfile findByName(String name);
}
