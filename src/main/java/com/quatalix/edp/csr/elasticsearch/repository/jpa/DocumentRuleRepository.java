/*
 * Declares the single lookup for Elasticsearch document rules, registered only when
 * app.document.store is elasticsearch. It returns all rules that match both a document type and an
 * entity status.
 */
package com.quatalix.edp.csr.elasticsearch.repository.jpa;

import com.quatalix.edp.csr.db.entity.EntityStatus;
import com.quatalix.edp.csr.elasticsearch.entity.ElasticSearchDocumentRule;
import com.quatalix.edp.csr.entity.DocumentType;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Repository;

@Repository
@ConditionalOnProperty(name = "app.document.store", havingValue = "elasticsearch")
public interface DocumentRuleRepository {

    List<ElasticSearchDocumentRule> findAllByDocumentTypeAndStatus(DocumentType documentType, EntityStatus entityStatus);

}
