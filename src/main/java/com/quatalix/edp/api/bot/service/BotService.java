/*
 * Spring Data JPA repository for Bot, where findBySkillId expects one match and returns null if
 * there is none.
 */
package com.quatalix.edp.api.bot.service;

import com.quatalix.edp.api.bot.entity.Bot;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface BotService extends JpaRepository<Bot,Long> {

    Bot findBySkillId(long id);
}
