/*
 * Transactional Spring Data repository of KeyReport rows, read by id or by articleId.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.KeyReport;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface KeyReportService extends JpaRepository<KeyReport, Long> {
	/**
	 * A long argument picks this overload: the row or null.
	 */
	KeyReport findById(long id);

	/**
	 * Derived query on articleId; an empty list when none match.
	 */
	List<KeyReport> findByArticleId(Long articleId);
}
