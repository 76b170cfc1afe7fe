/*
 * Defines the storage contract for CSR documents and their rules. It covers saving either kind,
 * finding documents by id, by guid with status or by contained text, listing all documents,
 * fetching the active rules for a document type, and deleting a document.
 */
package com.quatalix.edp.csr.repository;

import com.quatalix.edp.csr.db.entity.EntityStatus;
import com.quatalix.edp.csr.entity.CsrDocument;
import com.quatalix.edp.csr.entity.CsrDocumentRule;
import com.quatalix.edp.csr.entity.DocumentType;

import java.util.List;
import java.util.Optional;

public interface CsrDocumentRepository {
    CsrDocument save(CsrDocument csrDocument);
    CsrDocument findById(Long id) throws Exception;
    Optional<CsrDocument> findByGuidAndStatus(String guid, EntityStatus entityStatus);
    List<CsrDocumentRule> findActiveRules(DocumentType documentType);
    CsrDocumentRule save(CsrDocumentRule csrDocumentRule);
    List<CsrDocument> findAll();
    void delete(CsrDocument csrDocument);
    List<CsrDocument> findByContainedText(String text);

}
