/*
 * Spring Data repository for TextContent with two list finders over a profile: one matches a
 * numeric profile id, the other a profile string property.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.TextContent;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface TextContentService extends JpaRepository<TextContent, Long> {
	TextContent findById(long id);
	List<TextContent> findByProfileId(long profileId);
	List<TextContent> findByProfile(String profile);
}
