/*
 * Spring Data JPA repository for GlossaryTermMetaFields that, besides the inherited CRUD methods,
 * finds one meta field by id or all meta fields for a termId.
 */
package com.quatalix.edp.db.glossary.service;

import com.quatalix.edp.db.glossary.entity.GlossaryTermMetaFields;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface GlossaryTermMetaFieldsService extends JpaRepository<GlossaryTermMetaFields, Long> {
	GlossaryTermMetaFields findById(long id);
	List<GlossaryTermMetaFields> findByTermId(long termId);
}
