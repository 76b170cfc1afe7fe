/*
 * Spring Data JPA repository for Client rows keyed by Long, offering only inherited CRUD methods.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.Client;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ClientService extends JpaRepository<Client,Long> {

}
