/*
 * Spring Data JPA repository for Lob entities, adding derived lookups by name and by primitive id;
 * @Transactional covers every method.
 */
package com.quatalix.edp.db.repository.user;

import com.quatalix.edp.db.model.user.Lob;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface LobRepository extends JpaRepository<Lob, Long> {

    Lob findByName(String lob);

    Lob findById(long id);
}
