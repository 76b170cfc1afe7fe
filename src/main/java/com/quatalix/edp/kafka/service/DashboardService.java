/*
 * Spring Data JPA repository for Dashboard rows keyed by Long, offering only inherited CRUD
 * methods.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.Dashboard;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DashboardService extends JpaRepository<Dashboard, Long> {

}
