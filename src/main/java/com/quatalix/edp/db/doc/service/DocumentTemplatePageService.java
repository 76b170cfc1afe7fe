/*
 * Spring Data repository for DocumentTemplatePage. Its finders derive queries from their method
 * names, and each call runs inside a transaction.
 */
package com.quatalix.edp.db.doc.service;

import com.quatalix.edp.db.doc.entity.DocumentTemplatePage;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DocumentTemplatePageService extends JpaRepository<DocumentTemplatePage, Long> {

    DocumentTemplatePage findById(long id);

    List<DocumentTemplatePage> findByDocId(long docId);
}
