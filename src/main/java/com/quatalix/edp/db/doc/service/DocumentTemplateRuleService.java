/*
 * Spring Data repository for DocumentTemplateRule. findByTemplate matches the template string
 * exactly and returns an empty list when nothing matches.
 */
package com.quatalix.edp.db.doc.service;

import com.quatalix.edp.db.doc.entity.DocumentTemplateRule;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DocumentTemplateRuleService extends JpaRepository<DocumentTemplateRule, Long> {

    DocumentTemplateRule findById(long id);

    List<DocumentTemplateRule> findByTemplate(String template);
}
