/*
 * Spring Data JPA repository for SubCategory rows, keyed by Long, whose methods run in a
 * transaction.
 */
package com.quatalix.edp.mockdata.service;

import com.quatalix.edp.mockdata.entity.SubCategory;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface SubCategoryService extends JpaRepository<SubCategory, Long> {

    SubCategory findById(long id);

    /**
     * Lists the subcategories under one category id, or an empty list when none match.
     */
    List<SubCategory> findByCategoryId(Long categoryId);

}
