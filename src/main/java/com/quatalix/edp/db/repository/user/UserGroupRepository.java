/*
 * Spring Data JPA repository for UserGroup entities, with single-result derived lookups by name,
 * code or primitive id inside one interface-wide transaction.
 */
package com.quatalix.edp.db.repository.user;

import com.quatalix.edp.db.model.user.UserGroup;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface UserGroupRepository extends JpaRepository<UserGroup, Long> {

    UserGroup findByName(String name);

    UserGroup findByCode(String code);

    UserGroup findById(long id);
}
