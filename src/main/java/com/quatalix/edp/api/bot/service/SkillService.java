/*
 * Spring Data JPA repository for Skill, adding a findById overload that returns null instead of
 * Optional.
 */
package com.quatalix.edp.api.bot.service;

import com.quatalix.edp.api.bot.entity.Skill;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface SkillService extends JpaRepository<Skill,Long>{

    Skill findById(long id);
}
