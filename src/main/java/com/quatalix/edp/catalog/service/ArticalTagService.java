/*
 * Transactional Spring Data repository of ArticalTag rows, keyed by a Long id.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.ArticalTag;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ArticalTagService extends JpaRepository<ArticalTag, Long> {
	/**
	 * A long argument picks this overload: the row or null, not an Optional.
	 */
	ArticalTag findById(long id);
}
