/*
 * Spring Data JPA repository for User entities, found by username, primitive id or password reset
 * token, each yielding null when nothing matches.
 */
package com.quatalix.edp.db.repository.user;

import com.quatalix.edp.db.model.user.User;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface UserRepository extends JpaRepository<User, Long> {

    User findByUsername(String username);

    User findById(long id);

    User findByPasswordResetToken(String token);
}
