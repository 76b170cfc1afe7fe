/*
 * Spring Data JPA repository for ApiService rows keyed by Long, adding a lookup by primitive id.
 */
package com.quatalix.edp.db.service;

import com.quatalix.edp.db.dto.ApiService;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ApiServiceService extends JpaRepository<ApiService, Long> {
    public ApiService findById(long id);
}
