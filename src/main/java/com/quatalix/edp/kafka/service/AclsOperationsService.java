/*
 * Spring Data JPA repository for AclOperation rows keyed by Long, offering only inherited CRUD
 * methods.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.AclOperation;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface AclsOperationsService extends JpaRepository<AclOperation,Long>{
}
