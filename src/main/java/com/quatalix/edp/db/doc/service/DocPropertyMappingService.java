/*
 * Spring Data repository for DocPropertyMapping. Its finders derive their queries from their
 * method names, and the interface-level @Transactional wraps each call.
 */
package com.quatalix.edp.db.doc.service;

import com.quatalix.edp.db.doc.entity.DocPropertyMapping;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DocPropertyMappingService extends JpaRepository<DocPropertyMapping, Long> {

    DocPropertyMapping findById(long id);

    List<DocPropertyMapping> findByDocId(long docId);
}
