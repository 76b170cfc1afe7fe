/*
 * Transactional Spring Data repository of KeyQuey rows, read by id or by articleId.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.KeyQuey;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface KeyQueyService extends JpaRepository<KeyQuey, Long> {
	/**
	 * A long argument picks this overload: the row or null.
	 */
	KeyQuey findById(long id);

	/**
	 * Derived query on articleId; an empty list when none match.
	 */
	List<KeyQuey> findByArticleId(Long articleId);
}
