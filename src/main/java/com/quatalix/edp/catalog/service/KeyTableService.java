/*
 * Transactional Spring Data repository of KeyTable rows, read by id or by articleId.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.KeyTable;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface KeyTableService extends JpaRepository<KeyTable, Long> {
	/**
	 * A long argument picks this overload: the row or null.
	 */
	KeyTable findById(long id);

	/**
	 * Derived query on articleId; an empty list when none match.
	 */
	List<KeyTable> findByArticleId(Long articleId);
}
