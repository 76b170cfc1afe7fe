/*
 * Spring Data JPA repository for DataGlossary entities keyed by Long, adding a lookup by primitive
 * id.
 */
package com.quatalix.edp.db.glossary.service;

import com.quatalix.edp.db.glossary.entity.DataGlossary;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DataGlossaryService extends JpaRepository<DataGlossary, Long> {
	DataGlossary findById(long id);

}
