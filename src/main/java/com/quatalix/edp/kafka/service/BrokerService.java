/*
 * Spring Data JPA repository for BrokerInfo. Spring derives each finder's query from its method
 * name.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.BrokerInfo;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface BrokerService  extends JpaRepository<BrokerInfo, Long>{
	/**
	 * Returns null when no broker has that id.
	 */
	BrokerInfo findByBrokerId(int braokerId);
	BrokerInfo findById(long id);
}
