/*
 * Spring Data JPA repository for QuotaDetail. Its finder, derived from the CliendID property,
 * returns null when no row matches.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.QuotaDetail;

import org.springframework.data.jpa.repository.JpaRepository;

public interface QuotaService extends JpaRepository<QuotaDetail,Long> {

    QuotaDetail findByCliendID(String CliendID);

}
