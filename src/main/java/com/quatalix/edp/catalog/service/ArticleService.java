/*
 * Transactional Spring Data repository of Article rows, keyed by a Long id.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.Article;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ArticleService extends JpaRepository<Article, Long> {
	/**
	 * A long argument picks this overload: the row or null, not an Optional.
	 */
	Article findById(long id);
}
