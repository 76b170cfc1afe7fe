/*
 * Spring Data JPA repository for SampleData rows, keyed by Long, whose methods run in a
 * transaction.
 */
package com.quatalix.edp.mockdata.service;

import com.quatalix.edp.mockdata.entity.SampleData;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface SampleDataService extends JpaRepository<SampleData, Long> {

    SampleData findById(long id);

    /**
     * The parameter is named categoryId, but the derived query filters on subcategory id.
     */
    List<SampleData> findBySubCategoryId(long categoryId);

}
