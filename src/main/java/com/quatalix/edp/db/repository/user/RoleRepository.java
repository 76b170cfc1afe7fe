/*
 * Spring Data JPA repository for UserRole entities; its one addition is a lookup by primitive long
 * id, returning the entity or null.
 */
package com.quatalix.edp.db.repository.user;

import com.quatalix.edp.db.model.user.UserRole;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface RoleRepository extends JpaRepository<UserRole, Long> {
    UserRole findById(long id);
}
