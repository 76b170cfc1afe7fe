/*
 * Spring Data JPA repository for User entities, which can be looked up by username or by
 * password-reset token.
 */
package com.quatalix.edp.repository.user;

import com.quatalix.edp.model.user.User;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface UserRepository extends JpaRepository<User, Long> {

    User findByUsername(String username);

    /**
     * Returns null when no user holds the given token.
     */
    User findByPasswordResetToken(String passwordResetToken);
}
