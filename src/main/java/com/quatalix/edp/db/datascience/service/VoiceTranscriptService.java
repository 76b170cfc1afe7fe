/*
 * Spring Data repository for VoiceTranscript, fetching one transcript by primitive id or listing
 * every transcript of a voice profile by its numeric id.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.VoiceTranscript;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface VoiceTranscriptService extends JpaRepository<VoiceTranscript, Long> {
	VoiceTranscript findById(long id);
	List<VoiceTranscript> findByVoiceProfileId(long profileId);
}
