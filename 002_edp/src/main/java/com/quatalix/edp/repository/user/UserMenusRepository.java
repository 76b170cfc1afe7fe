/*
 * Spring Data repository for UserMenus keyed by Long, offering only the inherited JpaRepository
 * operations.
 */
package com.quatalix.edp.repository.user;

import com.quatalix.edp.model.user.UserMenus;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface UserMenusRepository extends JpaRepository<UserMenus, Long> {
}
