/*
 * Spring Data JPA repository for DbDocumentRule rows keyed by Long id. It adds one query that
 * filters rules by document type and lifecycle status.
 */
package com.quatalix.edp.csr.db.repository.jpa;

import com.quatalix.edp.csr.db.entity.DbDocumentRule;
import com.quatalix.edp.csr.db.entity.EntityStatus;
import com.quatalix.edp.csr.entity.DocumentType;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Created only when app.document.store is "db", alongside DocumentRepository.
 */
@Repository
@ConditionalOnProperty(name = "app.document.store", havingValue = "db")
public interface DocumentRuleRepository extends JpaRepository<DbDocumentRule, Long> {
    /**
     * Both conditions must hold; a list is returned, empty when no rule matches.
     */
    List<DbDocumentRule> findAllByDocumentTypeAndStatus(DocumentType documentType, EntityStatus entityStatus);
}
