/*
 * Spring Data repository for DocumentTemplate. findByType matches the type string exactly, and
 * each call runs transactionally.
 */
package com.quatalix.edp.db.doc.service;

import com.quatalix.edp.db.doc.entity.DocumentTemplate;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DocumentTemplateService extends JpaRepository<DocumentTemplate, Long> {

    DocumentTemplate findById(long id);

    List<DocumentTemplate> findByType(String type);
}
