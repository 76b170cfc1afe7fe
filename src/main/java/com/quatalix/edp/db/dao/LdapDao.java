/*
 * Sets out directory access: creating, updating, deleting and looking up users, listing users,
 * names, groups and entries, and copying directory users and groups into local tables.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dto.LdapDto;

import java.util.List;

public interface LdapDao {

  void deleteUser(LdapDto person);

  void updateUser(LdapDto person);

  void createUser(LdapDto person);

  LdapDto getUser(String uid, String company);

  List<LdapDto> getUsers();

  List<String> getAllUserNames();

  List<LdapDto> getHierarchy();

  List<LdapDto> getGroups();

  void createGroups() throws DbException;

  void createUsers() throws DbException;

  void sync(String name) throws DbException;
}
