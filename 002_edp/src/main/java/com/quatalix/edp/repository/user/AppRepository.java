/*
 * Spring Data repository for App with a single-result name lookup, marked @Transactional at the
 * interface level.
 */
package com.quatalix.edp.repository.user;

import com.quatalix.edp.model.user.App;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface AppRepository extends JpaRepository<App, Long> {
    App findByName(String name);
}
