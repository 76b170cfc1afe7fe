/*
 * Spring Data JPA repository for Category that adds a lookup by primitive id.
 */
package com.quatalix.edp.api.bot.service;

import com.quatalix.edp.api.bot.entity.Category;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface CategoryService extends JpaRepository<Category,Long>{

    /**
     * Overloads the inherited findById, which returns Optional, and gives the entity or null
     * instead.
     */
    Category findById(long id);
}
