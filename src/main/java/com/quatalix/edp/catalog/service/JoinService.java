/*
 * A Spring Data repository for JoinQuery rows. Its finders return one join by id, or all joins of
 * a data store and location pair.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.JoinQuery;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface JoinService extends JpaRepository<JoinQuery, Long> {
	/**
	 * Returns null rather than Optional when no row matches.
	 */
	JoinQuery findById(long id);

	/**
	 * Derived from the method name, this matches rows where both ids equal the arguments. It
	 * returns an empty list when none do.
	 */
	List<JoinQuery> findBydatastoreIdAndDataLocationId(long datastoreId, long dataLocationId);
}
