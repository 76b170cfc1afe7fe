/*
 * Spring Data JPA repository for GlossaryTermComments that, besides the inherited CRUD methods,
 * finds one comment by id or all comments sharing a termId.
 */
package com.quatalix.edp.db.glossary.service;

import com.quatalix.edp.db.glossary.entity.GlossaryTermComments;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface GlossaryTermCommentsService extends JpaRepository<GlossaryTermComments, Long> {
	GlossaryTermComments findById(long id);
	List<GlossaryTermComments> findByTermId(long termId);
}
