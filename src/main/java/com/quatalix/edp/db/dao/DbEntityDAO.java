/*
 * Sets out the generic contract for finding, listing, creating, updating and deleting entities, by
 * instance or by id; create returns the new entity's id.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.DbEntity;

import java.io.Serializable;
import java.util.List;

public interface DbEntityDAO<T extends DbEntity> {
  T findById(Serializable id) throws DbException;

  List<T> findAll() throws DbException;

  Long create(T entity) throws DbException;

  void update(T entity) throws DbException;

  void delete(T entity) throws DbException;

  void delete(Long id) throws DbException;
}
