/*
 * Spring Data JPA repository for ProfilerProfile records, fetched singly by name or id, or listed
 * by the data location string they store.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.dto.ProfilerProfile;
import com.quatalix.edp.db.dto.ProfilerStores;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProfilerProfileService extends JpaRepository<ProfilerProfile, Long> {
    ProfilerProfile findByName(String name);

    List<ProfilerProfile> findByDataLocation(String dataLocation);

    ProfilerProfile findById(long id);

}
