/*
 * Generic data-access contract for DbEntity subtypes: look up one entity by a Serializable id,
 * list all, create (returns a Long), update, and delete either by entity or by Long id. Every
 * operation may throw DbException.
 */
package com.quatalix.edp.db.model.common;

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
