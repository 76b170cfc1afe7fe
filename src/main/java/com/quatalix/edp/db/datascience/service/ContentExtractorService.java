/*
 * Spring Data repository for ContentExtractor with single-entity lookups by id and by name. A name
 * that matches several rows makes findByName throw rather than pick one.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.ContentExtractor;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface ContentExtractorService extends JpaRepository<ContentExtractor, Long> {
	ContentExtractor findById(long id);
	ContentExtractor findByName(String name);
}
