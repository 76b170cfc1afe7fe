/*
 * Defines how data store maps are read as a tree. Implementations choose which lookup returns
 * parent maps and which returns child maps for a store id, and which end of a map counts as parent
 * or child.
 */
package com.quatalix.edp.db.adaptore;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dto.DataStoreMap;

import java.util.List;

public interface DataStoreTreeAdapter {
  List<DataStoreMap> getParentStores(long storeId) throws DbException;

  List<DataStoreMap> getChildStores(long storeId) throws DbException;

  Long getParentStoreId(DataStoreMap parentMap);

  String getParentStoreName(DataStoreMap parentMap);

  Long getChildStoreId(DataStoreMap parentMap);

  String getChildStoreName(DataStoreMap parentMap);
}
