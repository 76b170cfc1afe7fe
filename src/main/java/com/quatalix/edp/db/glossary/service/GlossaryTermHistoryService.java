/*
 * Spring Data JPA repository for GlossaryTermHistory records that, besides the inherited CRUD
 * methods, finds one entry by id or all entries for a termId.
 */
package com.quatalix.edp.db.glossary.service;

import com.quatalix.edp.db.glossary.entity.GlossaryTermHistory;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface GlossaryTermHistoryService extends JpaRepository<GlossaryTermHistory, Long> {
	GlossaryTermHistory findById(long id);
	List<GlossaryTermHistory> findByTermId(long termId);
}
