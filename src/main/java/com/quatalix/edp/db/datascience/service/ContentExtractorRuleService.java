/*
 * Spring Data repository for ContentExtractorRule, adding lookups by id and by extractor id. The
 * list query returns every rule of one extractor and is empty when none match.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.ContentExtractorRule;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface ContentExtractorRuleService extends JpaRepository<ContentExtractorRule, Long> {
	ContentExtractorRule findById(long id);
	List<ContentExtractorRule> findByExtractorId(long extractorId);
}
