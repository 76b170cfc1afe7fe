/*
 * Spring Data repository for MlModelServiceComments. findById returns one comment, while
 * findByService returns all comments whose service property equals the given string.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.MlModelServiceComments;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface MlModelServiceCommentsService extends JpaRepository<MlModelServiceComments, Long> {
	MlModelServiceComments findById(long id);
	List<MlModelServiceComments> findByService(String service);
}
