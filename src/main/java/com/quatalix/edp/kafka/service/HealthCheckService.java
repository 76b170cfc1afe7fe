/*
 * Spring Data JPA repository for HealthCheck rows keyed by Long, offering only inherited CRUD
 * methods.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.HealthCheck;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface HealthCheckService extends JpaRepository<HealthCheck,Long> {
}
