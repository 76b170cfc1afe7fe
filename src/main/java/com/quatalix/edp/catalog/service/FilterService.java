/*
 * Transactional Spring Data repository of Filter rows, read by id or by store and location.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.Filter;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface FilterService extends JpaRepository<Filter, Long> {
	/**
	 * A long argument picks this overload: the row or null.
	 */
	Filter findById(long id);

	/**
	 * Rows matching both ids; primitive arguments, so null cannot be passed.
	 */
	List<Filter> findBydatastoreIdAndDataLocationId(long datastoreId, long dataLocationId);
}
