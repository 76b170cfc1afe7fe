/*
 * Spring Data JPA repository for MockDataProfile rows, keyed by Long, whose methods run in a
 * transaction.
 */
package com.quatalix.edp.mockdata.service;

import com.quatalix.edp.mockdata.entity.MockDataProfile;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface MockDataProfileService extends JpaRepository<MockDataProfile, Long> {

    /**
     * Returns the entity itself or null, not an Optional.
     */
    MockDataProfile findById(long id);

}
