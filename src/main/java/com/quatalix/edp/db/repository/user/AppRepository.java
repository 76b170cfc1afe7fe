/*
 * Spring Data JPA repository for App entities, adding derived lookups by name and by primitive id;
 * @Transactional covers every method.
 */
package com.quatalix.edp.db.repository.user;

import com.quatalix.edp.db.model.user.App;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface AppRepository extends JpaRepository<App, Long> {

    App findByName(String app);

    App findById(long id);
}
