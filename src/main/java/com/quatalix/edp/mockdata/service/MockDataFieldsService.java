/*
 * Spring Data JPA repository for MockDataField rows, keyed by Long, whose methods run in a
 * transaction.
 */
package com.quatalix.edp.mockdata.service;

import com.quatalix.edp.mockdata.entity.MockDataField;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface MockDataFieldsService extends JpaRepository<MockDataField, Long> {

    MockDataField findById(long id);

    /**
     * Filters fields by profile id and returns an empty list when none match.
     */
    List<MockDataField> findByProfileId(Long profileId);

}
