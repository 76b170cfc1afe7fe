/*
 * Spring Data JPA repository for Category rows, keyed by Long, whose methods run in a transaction.
 */
package com.quatalix.edp.mockdata.service;

import com.quatalix.edp.mockdata.entity.Category;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface CategoryService extends JpaRepository<Category, Long> {

    /**
     * Returns the entity itself or null, not an Optional.
     */
    Category findById(long id);

}
