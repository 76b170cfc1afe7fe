/*
 * Transactional Spring Data repository of Attachment rows, read by id or by articleId.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.Attachment;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface AttachmentService extends JpaRepository<Attachment, Long> {
	/**
	 * A long argument picks this overload: the row or null.
	 */
	Attachment findById(long id);

	/**
	 * Derived query on articleId; an empty list when none match.
	 */
	List<Attachment> findByArticleId(Long articleId);
}
