/*
 * Declares user operations: lookups by credentials, username, id, email or reset token, plus
 * create, save, delete and password set or reset, with behaviour left to implementations.
 */
package com.quatalix.edp.service.user;

import com.quatalix.edp.model.user.User;

import java.util.List;

public interface UserService {
  User findByUsernameAndPassword(String username, String password);

  User createUser(User user);

  User findByUsername(String username);

  User findById(Long id);

  List<User> findAll();

  void delete(long id);

  User save(User user);

  User setPassword(User user);

  User loadByEmail(String email);

  User resetPassword(User user);

  User findByPasswordResetToken(String token);
}
