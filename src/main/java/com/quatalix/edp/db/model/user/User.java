/*
 * JPA entity for a login account; UserServiceImpl hashes the password and issues the reset token.
 */
package com.quatalix.edp.db.model.user;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A platform user. The password is stored as a BCrypt hash.
 */
@Entity
@Table(name = "user")
@Getter
@Setter
public class User extends BaseEntity {

    /**
     * Unique, because login and password reset each look up exactly one user by this value.
     */
    @Column(unique = true)
    private String username;

    private String password;

    @Column(name = "first_name")
    private String firstName;

    @Column(name = "last_name")
    private String lastName;

    private Long client;

    /**
     * Holds the random UUID set by resetPassword; findByPasswordResetToken looks users up by it.
     */
    @Column(name = "password_reset_token")
    private String passwordResetToken;
}
