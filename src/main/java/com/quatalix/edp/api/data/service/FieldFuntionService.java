/*
 * Spring Data JPA repository for FieldFuntion that adds only findById(long), which returns the
 * entity or null.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.FieldFuntion;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface FieldFuntionService extends JpaRepository<FieldFuntion, Long> {


	public FieldFuntion findById(long id);

}
