/*
 * Data access contract for model instances: the generic entity operations plus lookup by instance
 * name and a listing for one model name.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.datascience.entity.MlModelInstance;

import java.util.List;

public interface MlModelInstanceDao
    extends com.quatalix.edp.db.model.common.DbEntityDAO<MlModelInstance> {

  MlModelInstance findByName(String modelInstanceName) throws DbException;

  List<MlModelInstance> findAll(String modelName) throws DbException;
}
