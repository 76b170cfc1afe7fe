/*
 * Spring Data JPA repository for HealthCheckDetails. Its finder lists every detail row whose
 * reportid equals the given id, and the list is empty when none match.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.HealthCheckDetails;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface HealthCheckDetailsService extends JpaRepository<HealthCheckDetails,Long> {
    List<HealthCheckDetails> findByReportid(Long id);
}
