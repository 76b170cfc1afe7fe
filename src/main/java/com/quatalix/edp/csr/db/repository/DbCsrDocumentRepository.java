/*
 * Database-backed document store that turns CsrDocument and CsrDocumentRule objects into JPA
 * entities, passes them to the Spring Data repositories and converts the results back. Documents
 * go through DbDocumentConverter and rules through DbDocumentRuleConverter. The two converter
 * fields are created once and shared by every call. When a document is saved, new rows get a fresh
 * guid, status and created time, and every save stamps a new modified time.
 */
package com.quatalix.edp.csr.db.repository;

import com.quatalix.edp.csr.db.entity.DbDocument;
import com.quatalix.edp.csr.db.entity.DbDocumentConverter;
import com.quatalix.edp.csr.db.entity.DbDocumentRule;
import com.quatalix.edp.csr.db.entity.DbDocumentRuleConverter;
import com.quatalix.edp.csr.db.entity.EntityStatus;
import com.quatalix.edp.csr.db.repository.jpa.DocumentRepository;
import com.quatalix.edp.csr.db.repository.jpa.DocumentRuleRepository;
import com.quatalix.edp.csr.entity.CsrDocument;
import com.quatalix.edp.csr.entity.CsrDocumentRule;
import com.quatalix.edp.csr.entity.DocumentType;
import com.quatalix.edp.csr.repository.CsrDocumentRepository;

import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Repository;

/**
 * This bean exists only when the property app.document.store equals "db"; with any other value
 * this class is not created.
 */
@Repository
@ConditionalOnProperty(name = "app.document.store", havingValue = "db")

public class DbCsrDocumentRepository implements CsrDocumentRepository {

    private final DocumentRepository documentRepository;
    private final DocumentRuleRepository documentRuleRepository;
    private final DbDocumentConverter dbDocumentConverter = new DbDocumentConverter();
    private final DbDocumentRuleConverter dbDocumentRuleConverter = new DbDocumentRuleConverter();

    public DbCsrDocumentRepository(DocumentRepository documentRepository, DocumentRuleRepository documentRuleRepository) {
        this.documentRepository = documentRepository;
        this.documentRuleRepository = documentRuleRepository;
    }

    @Override
    public CsrDocument save(CsrDocument csrDocument) {
        // The caller's document is turned into a new entity, so every field on the entity comes
        // from the caller's object.
        DbDocument dbDocument = dbDocumentConverter.reverse().convert(csrDocument);
        // A new document gets its guid, status New and created time; every save stamps modified.
        if (dbDocument.getId() == null) {
            dbDocument.setGuid(UUID.randomUUID().toString());
            dbDocument.setStatus(EntityStatus.New);
            dbDocument.setCreated(Instant.now());
        }
        // For an existing id, guid, status and created are stored exactly as the caller passed
        // them.
        dbDocument.setModified(Instant.now());
        // The instance returned by save holds the generated id for new rows, so it is converted
        // rather than the input.
        dbDocument = documentRepository.save(dbDocument);
        return dbDocumentConverter.convert(dbDocument);
    }

    @Override
    public CsrDocument findById(Long id) {
        // An unknown id yields null, not an empty Optional.
        return documentRepository.findById(id).map(dbDocumentConverter::convert).orElse(null);
    }

    @Override
    public Optional<CsrDocument> findByGuidAndStatus(String guid, EntityStatus entityStatus) {
        return documentRepository.findByGuidAndStatus(guid,entityStatus).map(dbDocumentConverter::convert);
    }

    @Override
    public List<CsrDocumentRule> findActiveRules(DocumentType documentType) {
        // Only rules whose status is Active are fetched; for example, an Inactive rule of the same
        // type is left out.
        return documentRuleRepository.findAllByDocumentTypeAndStatus(documentType, EntityStatus.Active)
                .stream().map(dbDocumentRuleConverter::convert)
                .collect(Collectors.toList());
    }

    @Override
    public CsrDocumentRule save(CsrDocumentRule csrDocumentRule) {
        // Rules get no timestamps, guid or default status here, unlike documents.
        DbDocumentRule dbDocumentRule = dbDocumentRuleConverter.reverse().convert(csrDocumentRule);
        dbDocumentRule = documentRuleRepository.save(dbDocumentRule);
        return dbDocumentRuleConverter.convert(dbDocumentRule) ;
    }

    @Override
    public List<CsrDocument> findAll() {
        return documentRepository.findAll()
                .stream().map(dbDocumentConverter::convert)
                .collect(Collectors.toList());
    }

    @Override
    public List<CsrDocument> findByContainedText(String text) {
        // Matches a case-insensitive substring of parsedDoc, so the text "inv" finds a document
        // containing "Invoice".
        return documentRepository.findByParsedDocIgnoreCaseContaining(text)
                .stream().map(dbDocumentConverter::convert)
                .collect(Collectors.toList());
    }

    @Override
    public void delete(CsrDocument csrDocument) {
        // The entity to delete is rebuilt from the caller's object, so it needs the row's id.
        DbDocument dbDocument = dbDocumentConverter.reverse().convert(csrDocument);
        documentRepository.delete(dbDocument);

    }
}
