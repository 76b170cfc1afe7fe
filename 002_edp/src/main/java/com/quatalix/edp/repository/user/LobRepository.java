/*
 * Spring Data repository for Lob entities, marked @Transactional, with a single-result lookup by
 * name.
 */
package com.quatalix.edp.repository.user;

import com.quatalix.edp.model.user.Lob;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface LobRepository extends JpaRepository<Lob, Long> {
    Lob findByName(String name);
}
