package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataStoreSecurityId;
import com.quatalix.edp.db.sercurity.model.DataStoreSecurity;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * Spring Data adds the custom query in DataStoreSecurityServiceImpl to this repository.
 */
@Transactional
public interface DataStoreSecurityService extends JpaRepository<DataStoreSecurity, DataStoreSecurityId>,
        DataStoreSecurityCustomeService {
    /**
     * The grant on the store with this id (the key is storeId + policy; more than one policy on it throws).
     */
    @Query("select t from DataStoreSecurity t where t.secId.storeId = ?1")
    DataStoreSecurity findById(long id);
}
