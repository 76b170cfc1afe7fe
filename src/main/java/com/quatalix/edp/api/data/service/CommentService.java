/*
 * Spring Data JPA repository for Comment whose finders are derived from method names and run in
 * transactions; findByStoreId matches on storeId.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.Comment;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface CommentService extends JpaRepository<Comment, Long> {


	public Comment findById(long id);

	public List<Comment> findByStoreId(long id);
}
