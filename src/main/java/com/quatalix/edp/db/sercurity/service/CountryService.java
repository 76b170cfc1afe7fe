/*
 * Combines JPA CRUD on IpCountryZipSelector with the drill-down queries, whose implementation, by
 * Spring Data's Impl naming convention, is CountryServiceImpl.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.IpCountryZipSelector;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface CountryService extends JpaRepository<IpCountryZipSelector, Long>, CountryCustomeService {
}
