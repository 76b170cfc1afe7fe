/*
 * Spring Data repository for DocumentTemplateInstance. findById returns one entity, or null when
 * none matches, and findByDocId returns a possibly empty list.
 */
package com.quatalix.edp.db.doc.service;

import com.quatalix.edp.db.doc.entity.DocumentTemplateInstance;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DocumentTemplateInstanceService extends JpaRepository<DocumentTemplateInstance, Long> {

    DocumentTemplateInstance findById(long id);

    List<DocumentTemplateInstance> findByDocId(long docId);
}
