/*
 * Reads data store maps as a tree in which a map's target is the parent and its source is the
 * child. Walking up through parents therefore follows data from source to target.
 */
package com.quatalix.edp.db.adaptore;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dto.DataStoreMap;
import com.quatalix.edp.db.workflow.service.DataStoreMapService;

import java.util.List;

public class TargetToSourceStoreTreeAdapter implements DataStoreTreeAdapter {
  private DataStoreMapService dataStoreMapDao;

  public TargetToSourceStoreTreeAdapter(DataStoreMapService dataStoreMapDao) {
    this.dataStoreMapDao = dataStoreMapDao;
  }

  /**
   * Finds the maps where this store is the source; the targets of those maps are its parents.
   */
  @Override
  public List<DataStoreMap> getParentStores(long storeId) throws DbException {
    return dataStoreMapDao.findBySourceId(storeId);
  }

  /**
   * Finds the maps where this store is the target; the sources of those maps are its children.
   */
  @Override
  public List<DataStoreMap> getChildStores(long storeId) throws DbException {
    return dataStoreMapDao.findByTargetId(storeId);
  }

  @Override
  public Long getParentStoreId(DataStoreMap parentMap) {
    return parentMap.getTargetId();
  }

  @Override
  public String getParentStoreName(DataStoreMap parentMap) {
    return parentMap.getTargetName();
  }

  @Override
  public Long getChildStoreId(DataStoreMap parentMap) {
    return parentMap.getSourceId();
  }

  @Override
  public String getChildStoreName(DataStoreMap parentMap) {
    return parentMap.getSourceName();
  }
}
