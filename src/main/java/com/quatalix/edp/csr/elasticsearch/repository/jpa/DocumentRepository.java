/*
 * Declares two lookups over Elasticsearch document entities, registered only when
 * app.document.store is elasticsearch. One finds an entity by guid and status as an Optional; the
 * other finds entities whose parsedDoc contains given text.
 */
package com.quatalix.edp.csr.elasticsearch.repository.jpa;

import com.quatalix.edp.csr.db.entity.EntityStatus;
import com.quatalix.edp.csr.elasticsearch.entity.ElasticSearchDocument;

import java.util.List;
import java.util.Optional;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Repository;

@Repository
@ConditionalOnProperty(name = "app.document.store", havingValue = "elasticsearch")
public interface DocumentRepository {

    Optional<ElasticSearchDocument> findByGuidAndStatus(String guid, EntityStatus entityStatus);

    List<ElasticSearchDocument> findByParsedDocIgnoreCaseContaining(String text);
}
