/*
 * Repository for ProfilerRules, fetched singly by id or name, or listed for one profile,
 * identified either by its name or by its id.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.dto.ProfilerRules;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProfilerRulesService extends JpaRepository<ProfilerRules, Long> {
    ProfilerRules findById(long id);

    ProfilerRules findByName(String name);

    List<ProfilerRules> findByProfileName(String profileName);

    List<ProfilerRules> findByProfileId(long profileId);

}
