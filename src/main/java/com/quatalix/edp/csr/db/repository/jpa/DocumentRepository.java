/*
 * Spring Data JPA repository for DbDocument rows keyed by Long id. Its derived query methods
 * support the guid-and-status lookup and a text search over parsed content.
 */
package com.quatalix.edp.csr.db.repository.jpa;

import com.quatalix.edp.csr.db.entity.DbDocument;
import com.quatalix.edp.csr.db.entity.EntityStatus;

import java.util.List;
import java.util.Optional;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Created only when app.document.store is "db".
 */
@Repository
@ConditionalOnProperty(name = "app.document.store", havingValue = "db")
public interface DocumentRepository extends JpaRepository<DbDocument,Long> {
    /**
     * Returns an empty Optional when no row has both this guid and this status.
     */
    Optional<DbDocument> findByGuidAndStatus(String guId, EntityStatus entityStatus);

    /**
     * Derived as a case-insensitive LIKE '%text%' on the parsedDoc column.
     */
    List<DbDocument> findByParsedDocIgnoreCaseContaining(String text);
}
