/*
 * Extends the generic entity DAO for DataStoreMap with finders by target id, source id and map
 * name, each able to raise DbException.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dto.DataStoreMap;
import com.quatalix.edp.db.model.common.DbEntityDAO;

import java.util.List;

public interface DataStoreMapDao extends DbEntityDAO<DataStoreMap> {
    public List<DataStoreMap> findByTargetId(long targetId) throws DbException;

    public List<DataStoreMap> findBySourceId(long sourceId) throws DbException;

    /**
     * Yields null when no map has the name, going by the Hibernate implementation below.
     */
    public DataStoreMap findByMapName(String mapName) throws DbException;
}
