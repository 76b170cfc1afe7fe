/*
 * Spring Data JPA repository for Query entities; its finder methods are derived from their names
 * by Spring Data, and each call runs transactionally.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.Query;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface QueryService extends JpaRepository<Query, Long>{
	
	public Query findById(long id);

    public List<Query> findBydatastoreIdAndDataLocationId(long datastoreId, long dataLocationId);
    
    public List<Query>  findByDataLocationId(long dataLocationId);

    public List<Query> findByArticalId(long articalId);

    public List<Query> findByTypeAndDataLocationId(String type, long dataLocationId);
}
