package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataFieldSecurityId;
import com.quatalix.edp.db.sercurity.model.DataFieldSecurity;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * Spring Data adds the custom query in DataFieldSecurityServiceImpl to this repository.
 */
@Transactional
public interface DataFieldSecurityService extends JpaRepository<DataFieldSecurity, DataFieldSecurityId>,
        DataFieldSecurityCustomService {
    /**
     * The grant on the field with this id (the key is fieldId + policy; more than one policy on it throws).
     */
    @Query("select t from DataFieldSecurity t where t.secId.fieldId = ?1")
    DataFieldSecurity findById(long id);
}
