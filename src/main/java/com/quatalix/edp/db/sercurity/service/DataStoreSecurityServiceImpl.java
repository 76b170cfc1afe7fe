/*
 * Serves the custom store-grant lookup by joining DataStoreSecurity rows to their DataStore. It
 * returns new DataStoreSecurity objects that carry the store's name, tags and properties.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataStoreSecurity;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

public class DataStoreSecurityServiceImpl implements DataStoreSecurityCustomeService {

    @PersistenceContext(name = "edp-data")
    private EntityManager em;

    @Override
    public List<DataStoreSecurity> findByIdPolicyIdAndIdStoreId(Long policyId, Long locationId) {
        // The subquery keeps only stores whose dataLocationId equals the given location; for
        // policy 3 and location 7 it returns policy 3's grants on stores in location 7.
        String select = "select new com.quatalix.edp.db.sercurity.model.DataStoreSecurity(t, " +
                "l.name, l.tags, l.properties) from DataStoreSecurity t, com.quatalix.edp.db.model.data.DataStore l  " +
                "where t.id.policyId = :policyId and l.id = t.id.storeId and l.id in (select d.id from " +
                "com.quatalix.edp.db.model.data.DataStore d where d.dataLocationId = :locationId)";
        Query query = em.createQuery(select);
        query.setParameter("policyId", policyId);
        query.setParameter("locationId", locationId);
        // The second argument is a location id, not a store id, and is bound to the subquery's
        // filter.
        return query.getResultList();
    }
}
