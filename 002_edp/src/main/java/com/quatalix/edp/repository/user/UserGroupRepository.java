/*
 * Spring Data repository for UserGroup, marked @Transactional, adding a derived lookup that
 * returns the group with the given name.
 */
package com.quatalix.edp.repository.user;

import com.quatalix.edp.model.user.UserGroup;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface UserGroupRepository extends JpaRepository<UserGroup, Long> {
  UserGroup findByName(String name);
}
