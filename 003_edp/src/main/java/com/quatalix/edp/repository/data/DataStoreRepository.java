package com.quatalix.edp.repository.data;

import com.quatalix.edp.model.data.DataStore;
import com.quatalix.edp.model.user.User;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Spring Data generates the implementation; entities are keyed by Long ids.
 */
public interface DataStoreRepository extends JpaRepository<DataStore, Long> {
    User findByName(String name);

}
