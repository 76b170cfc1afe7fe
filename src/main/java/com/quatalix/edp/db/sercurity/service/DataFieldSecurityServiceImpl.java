/*
 * Serves the custom field-grant lookup by joining each DataFieldSecurity row to its DataStoreField
 * and building new DataFieldSecurity objects that carry the field's name, tags and properties.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataFieldSecurity;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

public class DataFieldSecurityServiceImpl implements DataFieldSecurityCustomService {

    @PersistenceContext(name = "edp-data")
    private EntityManager em;

    @Override
    public List<DataFieldSecurity> findByIdPolicyIdAndIdFieldId(Long policyId, Long storeId) {
        // The constructor expression requires a DataFieldSecurity constructor taking the entity
        // and these three values; rows are paired where l.id equals the grant's fieldId.
        String select =
                "select new com.quatalix.edp.db.sercurity.model.DataFieldSecurity(t, " +
                        "l.name, l.tags, l.properties)  from DataFieldSecurity t, com.quatalix.edp.db.model.data.DataStoreField l  " +
                        "where t.id.policyId = :policyId and l.id = t.id.fieldId and t.id.storeId = :storeId";

        Query query = em.createQuery(select);
        query.setParameter("policyId", policyId);
        query.setParameter("storeId", storeId);
        // Returns one built object per matching field grant, or an empty list when the policy has
        // none in that store.
        return query.getResultList();
    }
}
