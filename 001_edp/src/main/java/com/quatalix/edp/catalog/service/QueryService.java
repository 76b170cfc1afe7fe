/*
 * Spring Data repository for Query entities whose implementation is generated, including a finder
 * derived from its method name that filters on datastoreId and dataLocationId.
 */
package com.quatalix.edp.catalog.service;

import com.quatalix.edp.catalog.entity.Query;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface QueryService extends JpaRepository<Query,Long>{
	Query findById(long id);
	List<Query> findBydatastoreIdAndDataLocationId(long datastoreId,long dataLocationId);
}
