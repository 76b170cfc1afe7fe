package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataStoreSecurity;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Spring Data adds the custom query in DataStoreSecurityServiceImpl to this repository.
 */
@Transactional
public interface DataStoreSecurityService extends JpaRepository<DataStoreSecurity, Long>,
        DataStoreSecurityCustomeService {
    DataStoreSecurity findById(long id);
}
