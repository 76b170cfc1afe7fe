/*
 * Transactional Spring Data repository of Children rows, read by id or by articleId.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.Children;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ChildrenService extends JpaRepository<Children, Long> {
	/**
	 * A long argument picks this overload: the row or null.
	 */
	Children findById(long id);

	/**
	 * Derived query on articleId; an empty list when none match.
	 */
	List<Children> findByArticleId(Long articleId);
}
