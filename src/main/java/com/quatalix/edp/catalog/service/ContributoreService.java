/*
 * Transactional Spring Data repository of Contributore rows, read by id or by articleId.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.Contributore;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ContributoreService extends JpaRepository<Contributore, Long> {
	/**
	 * A long argument picks this overload: the row or null.
	 */
	Contributore findById(long id);

	/**
	 * Derived query on articleId; an empty list when none match.
	 */
	List<Contributore> findByArticleId(Long articleId);
}
