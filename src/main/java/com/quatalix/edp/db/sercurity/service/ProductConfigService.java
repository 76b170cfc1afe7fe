/*
 * Spring Data repository for ProductConfig, with lookups by primitive id and by domain; each call
 * runs in a transaction.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.ProductConfig;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ProductConfigService extends JpaRepository<ProductConfig, Long> {
    ProductConfig findById(long id);
    /**
     * Exact match on domain; an unknown domain gives an empty list.
     */
    List<ProductConfig> findByDomain(String domain);
}
