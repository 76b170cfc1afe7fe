/*
 * Spring Data repository for UserRole entities keyed by Long, offering only the inherited
 * JpaRepository operations.
 */
package com.quatalix.edp.repository.user;

import com.quatalix.edp.model.user.UserRole;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface RoleRepository extends JpaRepository<UserRole, Long> {
}
