/*
 * Spring Data JPA repository for Intent, with derived lookups by skill, by category and by name.
 */
package com.quatalix.edp.api.bot.service;

import com.quatalix.edp.api.bot.entity.Intent;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface IntentService extends JpaRepository<Intent,Long>{

    List<Intent> findBySkillId(long skillId);

    /**
     * Returns null if no intent has the name, and throws if two or more intents share it.
     */
    Intent findByName(String name);

    List<Intent> findByCategoryId(long categoryId);
}
