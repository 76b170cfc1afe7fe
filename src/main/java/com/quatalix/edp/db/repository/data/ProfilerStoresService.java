/*
 * Repository for ProfilerStores, listed by profile name or data store name, or fetched singly by
 * id.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.dto.ProfilerStores;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProfilerStoresService extends JpaRepository<ProfilerStores, Long> {
    /**
     * The two findById overloads differ only in parameter type; this one compares the id with a
     * text argument.
     */
    ProfilerStores findById(String id);
    List<ProfilerStores> findByProfileName(String profileName);
    List<ProfilerStores> findByDataStore(String name);
    ProfilerStores findById(long id);
}
