/*
 * Spring Data repository that treats EndpointDto as a JPA entity with Long keys, adding a lookup
 * by primitive id.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.security.dto.EndpointDto;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface EndpointDtoService extends JpaRepository<EndpointDto, Long> {
    EndpointDto findById(long id);
}
