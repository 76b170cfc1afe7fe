/*
 * Spring Data JPA repository for GlossaryTermRules that, besides the inherited CRUD methods, finds
 * one rule by id or all rules for a termId.
 */
package com.quatalix.edp.db.glossary.service;

import com.quatalix.edp.db.glossary.entity.GlossaryTermRules;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface GlossaryTermRulesService extends JpaRepository<GlossaryTermRules, Long> {
	GlossaryTermRules findById(long id);
	List<GlossaryTermRules> findByTermId(long termId);
}
