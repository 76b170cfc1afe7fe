/*
 * Generic data-access contract for DbEntity types: find by id, list all, create returning a Long
 * key, update, and delete by entity or by id, each throwing DbException.
 */
package com.quatalix.edp.api.data.modal;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.DbEntity;

import java.io.Serializable;
import java.util.List;

public interface DbEntityDAO<T extends DbEntity> {

	T findById(Serializable id) throws DbException;

	List<T> findAll() throws DbException;
	
	Long create(T t) throws DbException;
	
	void update(T t) throws DbException;
	
	void delete(T t) throws DbException ;
	
	void delete(Long id) throws DbException ;
}
