/*
 * Spring Data repository for VoiceSpeaker, fetching one speaker by id or all speakers of a voice
 * profile by its numeric id.
 */
package com.quatalix.edp.db.datascience.service;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface VoiceSpeakerService extends JpaRepository<VoiceSpeaker, Long> {
	VoiceSpeaker findById(long id);
	List<VoiceSpeaker> findByVoiceProfileId(long profileId);
}
