/*
 * Spring Data JPA repository for DirectoryServer; findByName looks up the server with that exact
 * name and returns null when none exists.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.db.sercurity.model.DirectoryServer;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DirectoryServerService extends JpaRepository<DirectoryServer, Long> {

	public DirectoryServer findById(long id);
	
	public DirectoryServer findByName(String name);

}
