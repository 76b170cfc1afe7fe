/*
 * Declares the user account contract: several ways to find a User, including by credentials and by
 * password-reset token, plus create, save, delete and password setting and reset.
 */
package com.quatalix.edp.db.service.user;

import com.quatalix.edp.db.model.user.User;

import java.util.List;

public interface UserService {
    public User findByUsernameAndPassword(String username, String password);

    public User createUser(User user);

    public User findByUsername(String email);

    public User find(long id);

    public List<User> findAll();

    public void delete(long id);

    public User save(User user);

    public User setPassword(User user);

    public User loadByEmail(String email);

    public User resetPassword(User user);

    public User findByPasswordResetToken(String token);

    /**
     * Returns the ids of active policies for the user with this email.
     */
    public List<Long> getUserActivePolicies(String email);
}
