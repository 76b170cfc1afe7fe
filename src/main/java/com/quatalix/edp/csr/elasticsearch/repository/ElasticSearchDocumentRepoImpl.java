/*
 * Stores CSR documents and their rules in Elasticsearch and adapts them to the
 * CsrDocumentRepository contract. Each save converts the domain object to an Elasticsearch entity
 * with the converter's reverse, then stamps it. An incoming id means an update, which refreshes
 * the modified time; a null id means a create, which sets a new id, guid, timestamps and status
 * New. The entity is then persisted through the DAO and converted back. Reads run match queries
 * through the document DAO and convert each hit. Documents and rules draw ids from one shared
 * counter.
 */
package com.quatalix.edp.csr.elasticsearch.repository;

import com.quatalix.edp.csr.db.entity.EntityStatus;
import com.quatalix.edp.csr.elasticsearch.entity.ElasticSearchDocument;
import com.quatalix.edp.csr.elasticsearch.entity.ElasticSearchDocumentConverter;
import com.quatalix.edp.csr.elasticsearch.entity.ElasticSearchDocumentRule;
import com.quatalix.edp.csr.elasticsearch.entity.ElasticSearchDocumentRuleConverter;
import com.quatalix.edp.csr.elasticsearch.repository.jpa.DocumentDaoImpl;
import com.quatalix.edp.csr.elasticsearch.repository.jpa.DocumentRuleDaoImpl;
import com.quatalix.edp.csr.entity.CsrDocument;
import com.quatalix.edp.csr.entity.CsrDocumentRule;
import com.quatalix.edp.csr.entity.DocumentType;
import com.quatalix.edp.csr.repository.CsrDocumentRepository;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.elasticsearch.index.query.QueryBuilders;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Repository;

/**
 * A bean of this class exists only when the property app.document.store equals elasticsearch.
 */
@Repository
@ConditionalOnProperty(name = "app.document.store", havingValue = "elasticsearch")
public class ElasticSearchDocumentRepoImpl implements CsrDocumentRepository {

    @Autowired
    private DocumentDaoImpl documentRepository;
    @Autowired
    private DocumentRuleDaoImpl documentRuleRepository;

    private final ElasticSearchDocumentConverter elasticSearchDocumentConverter = new ElasticSearchDocumentConverter();
    private final ElasticSearchDocumentRuleConverter elasticSearchDocumentRuleConverter = new ElasticSearchDocumentRuleConverter();
    /**
     * The last id handed out by this instance, shared by documents and rules. It starts at 0, so
     * the first id is the current epoch millisecond, and it lives in memory only.
     */
    private final AtomicLong lastDocumentId = new AtomicLong();


    @Override
    public CsrDocument save(CsrDocument csrDocument) {
        // The cast assumes the reverse converter yields an ElasticSearchDocument; any other result
        // throws ClassCastException.
        ElasticSearchDocument elasticSearchDocument = (ElasticSearchDocument) elasticSearchDocumentConverter.reverse().convert(csrDocument);
        // The domain object's id alone decides between update and create.
        if (csrDocument.getId() != null) {
            doSetUpdateValues(elasticSearchDocument);
        } else {
            doSetCreateValues(elasticSearchDocument);
        }

        // The entity returned by the DAO, not the input, is converted back for the caller.
        elasticSearchDocument = documentRepository.save(elasticSearchDocument);
        return elasticSearchDocumentConverter.convert(elasticSearchDocument);
    }

    /**
     * The id is left as the converter set it and only modified is refreshed; created, guid and
     * status keep whatever the domain object carried.
     */
    private void doSetUpdateValues(ElasticSearchDocument elasticSearchDocument) {
        elasticSearchDocument.setId(elasticSearchDocument.getId());
        elasticSearchDocument.setModified(new Date());
    }

    /**
     * A new document gets an id from the current epoch milliseconds (raised above the last id
     * given out, so it is unique), a random UUID guid, matching created and modified times, and
     * status New.
     */
    private void doSetCreateValues(ElasticSearchDocument elasticSearchDocument) {
        elasticSearchDocument.setId(nextDocumentId());
        elasticSearchDocument.setGuid(UUID.randomUUID().toString());
        elasticSearchDocument.setCreated(new Date());
        elasticSearchDocument.setModified(new Date());
        elasticSearchDocument.setStatus(EntityStatus.New);
    }

    private long nextDocumentId() {
        long now = Instant.now().toEpochMilli();
        // Worked example: if prev is 1000 and now is 1000, max(1001, 1000) gives 1001, so two
        // calls in the same millisecond still get distinct ids, and ids keep rising if the clock
        // steps back. Because updateAndGet retries the function on contention, concurrent callers
        // never share a value.
        return lastDocumentId.updateAndGet(prev -> Math.max(prev + 1, now));
    }

    @Override
    public CsrDocumentRule save(CsrDocumentRule csrDocumentRule) {
        ElasticSearchDocumentRule rule = (ElasticSearchDocumentRule) elasticSearchDocumentRuleConverter.reverse().convert(csrDocumentRule);
        if (csrDocumentRule.getId() != null) {
            doSetUpdateValues(rule);
        } else {
            doSetCreateValues(rule);
        }
        rule = documentRuleRepository.save(rule);
        return elasticSearchDocumentRuleConverter.convert(rule);
    }


    private void doSetUpdateValues(ElasticSearchDocumentRule rule) {
        rule.setId(rule.getId());
        rule.setModified(new Date());
    }

    /**
     * Rules use the same counter as documents, so this instance never gives a rule an id already
     * given to a document.
     */
    private void doSetCreateValues(ElasticSearchDocumentRule rule) {
        rule.setId(nextDocumentId());
        rule.setGuid(UUID.randomUUID().toString());
        rule.setCreated(new Date());
        rule.setModified(new Date());
        rule.setStatus(EntityStatus.New);
    }

    @Override
    public CsrDocument findById(Long id) throws Exception {
        // The Long id reaches the DAO as its decimal string; a null id throws NullPointerException
        // first.
        return elasticSearchDocumentConverter.convert(this.documentRepository.findById(id.toString()));
    }

    @Override
    public Optional<CsrDocument> findByGuidAndStatus(String guid, EntityStatus entityStatus) {
        return null;
    }

    @Override
    public List<CsrDocumentRule> findActiveRules(DocumentType documentType) {
        return null;
    }


    @Override
    public List<CsrDocument> findAll() {
        // matchAllQuery matches every indexed document, and each hit is converted in the order the
        // search returns it.
        return documentRepository.search(QueryBuilders.matchAllQuery())
                .stream().map(elasticSearchDocumentConverter::convert)
                .collect(Collectors.toList());
    }

    @Override
    public void delete(CsrDocument csrDocument) {
        // A null document (not found by DocumentService.delete) throws NullPointerException here.
        documentRepository.delete(csrDocument.getId().toString());
    }

    /**
     * Matches the words of the text in parsedDoc (analysed, so case is ignored); rawDoc is not searched.
     */
    @Override
    public List<CsrDocument> findByContainedText(String text) {
        return documentRepository.search(QueryBuilders.matchQuery("parsedDoc", text))
                .stream().map(elasticSearchDocumentConverter::convert)
                .collect(Collectors.toList());
    }
}
