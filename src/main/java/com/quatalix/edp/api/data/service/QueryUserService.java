/*
 * Spring Data JPA repository for QueryUser records, with two JPQL aggregations that rank users or
 * queries at one location by how many records each has.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.QueryUser;
import com.quatalix.edp.api.data.modal.TopUser;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

@Transactional
public interface QueryUserService extends JpaRepository<QueryUser, Long>{
	public QueryUser findById(long id);

	/**
	 * Groups a location's records per user and orders them by record count, highest first. MAX
	 * picks one userName and one query text for each group.
	 */
	@Query("SELECT new com.quatalix.edp.api.data.modal.TopUser(MAX(a.userName), COUNT(a) as cnt, MAX(a.query)) FROM QueryUser a WHERE a.locationId= ?1 "
			+ " GROUP BY a.locationId, a.userId ORDER BY cnt DESC")
	public List<TopUser> findTopUser(long locationId);

	/**
	 * Same ranking, but grouped per queryId, so it counts how often each query was recorded.
	 */
	@Query("SELECT new com.quatalix.edp.api.data.modal.TopUser(MAX(a.userName), COUNT(a) as cnt, MAX(a.query)) FROM QueryUser a WHERE a.locationId= ?1 "
			+ " GROUP BY a.locationId, a.queryId ORDER BY cnt DESC")
	public List<TopUser> findTopQueries(long locationId);
	
}
