package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataFieldSecurity;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Spring Data adds the custom query in DataFieldSecurityServiceImpl to this repository.
 */
@Transactional
public interface DataFieldSecurityService extends JpaRepository<DataFieldSecurity, Long>,
        DataFieldSecurityCustomService {
    DataFieldSecurity findById(long id);
}
