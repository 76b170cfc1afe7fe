/*
 * Spring Data JPA repository for BrokerInfo rows; Spring generates the lookups from the method
 * names.
 */
package com.quatalix.edp.schemareg.service;

import com.quatalix.edp.schemareg.entity.BrokerInfo;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface BrokerService extends JpaRepository<BrokerInfo, Long> {
	
	public BrokerInfo findByBrokerId(int brokerId);
	public BrokerInfo findById(long id);
	
}
