/*
 * Spring Data JPA repository for GlossaryTerm entities that, besides the inherited CRUD methods,
 * finds a term by id or all terms of a glossary.
 */
package com.quatalix.edp.db.glossary.service;

import com.quatalix.edp.db.glossary.entity.GlossaryTerm;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface GlossaryTermService extends JpaRepository<GlossaryTerm, Long> {
	GlossaryTerm findById(long id);
	List<GlossaryTerm> findByGlossaryId(long glossaryId);
}
