/*
 * Spring Data JPA repository for SchemaDetail rows keyed by Long; Spring derives each finder's
 * query from its method name.
 */
package com.quatalix.edp.schemareg.service;

import com.quatalix.edp.schemareg.entity.SchemaDetail;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface SchemaService extends JpaRepository<SchemaDetail, Long> {

	
	SchemaDetail findBySchemaIdAndVersionAndName(int schemaId,int version,String name); 
	
	SchemaDetail findByNameAndVersion(String name,int version);
	
	SchemaDetail findById(long id);

}
