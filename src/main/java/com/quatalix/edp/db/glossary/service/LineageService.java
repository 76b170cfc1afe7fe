/*
 * Lineage lookups for one data store, returning either its store tree or its key map as text.
 */
package com.quatalix.edp.db.glossary.service;

import com.quatalix.edp.common.exception.DbException;

public interface LineageService {

    String getStoreTreeByTarget(long dataStoreId) throws DbException;

    String getDataStoreKeyMap(long dataStoreId) throws DbException;

}
