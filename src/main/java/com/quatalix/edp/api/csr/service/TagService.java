/*
 * Spring Data repository for Tag, adding a lookup by primitive id that returns the entity.
 */
package com.quatalix.edp.api.csr.service;

import com.quatalix.edp.api.csr.entity.Tag;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface TagService extends JpaRepository<Tag, Long> {

	Tag findById(long id);
}
