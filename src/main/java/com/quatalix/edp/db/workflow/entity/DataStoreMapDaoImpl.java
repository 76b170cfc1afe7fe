/*
 * Answers DataStoreMap queries with Hibernate Criteria built on the current session inherited from
 * AbstractDao, each finder adding one equality restriction on a mapped property and running it at
 * once. The list finders return every match, and the name finder expects at most one.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dao.AbstractDao;
import com.quatalix.edp.db.dto.DataStoreMap;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class DataStoreMapDaoImpl extends AbstractDao<DataStoreMap> implements DataStoreMapDao {
    @Override
    public List<DataStoreMap> findByTargetId(long targetId) throws DbException {
        // Filters on the targetId property; list() returns all matching maps, empty when there are
        // none.
        return (List<DataStoreMap>) getCurrentSession().createCriteria(getGenericClass())
                .add(Restrictions.eq("targetId", targetId)).list();
    }

    @Override
    public List<DataStoreMap> findBySourceId(long sourceId) throws DbException {
        // Same pattern as findByTargetId, restricting on the sourceId property instead.
        return (List<DataStoreMap>) getCurrentSession().createCriteria(getGenericClass())
                .add(Restrictions.eq("sourceId", sourceId)).list();
    }

    @Override
    public DataStoreMap findByMapName(String mapName) throws DbException {
        Session session = getCurrentSession();
        // Targets DataStoreMap.class directly rather than getGenericClass() as the two list
        // finders do.
        Criteria criteria = session.createCriteria(DataStoreMap.class);
        criteria.add(Restrictions.eq("name", mapName));

        // uniqueResult returns null when nothing matches and throws NonUniqueResultException when
        // two or more maps share the name.
        return (DataStoreMap) criteria.uniqueResult();
    }
}
