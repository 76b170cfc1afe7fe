/*
 * Spring Data JPA repository for BotEntity with Long ids, whose query methods Spring derives from
 * their names.
 */
package com.quatalix.edp.api.bot.service;

import com.quatalix.edp.api.bot.entity.BotEntity;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface BotEntityService extends JpaRepository<BotEntity,Long>{

    List<BotEntity> findBySkillId(long skillId);

    /**
     * Gives a single result: null if no row matches, and an exception if several rows match.
     */
    BotEntity findByName(String name);
}
