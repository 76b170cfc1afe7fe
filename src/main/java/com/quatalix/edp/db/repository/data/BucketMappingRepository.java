/*
 * Spring Data JPA repository for BucketMapping entities keyed by Long, relying only on inherited
 * CRUD and paging methods.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.workflow.entity.BucketMapping;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BucketMappingRepository extends JpaRepository<BucketMapping, Long> {

}
