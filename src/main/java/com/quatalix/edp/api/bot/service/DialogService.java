/*
 * Spring Data JPA repository for Dialog whose derived query lists dialogs by skill id.
 */
package com.quatalix.edp.api.bot.service;

import com.quatalix.edp.api.bot.entity.Dialog;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DialogService extends JpaRepository<Dialog,Long>{

    /**
     * Returns an empty list, not null, when no dialog has the skill id.
     */
    List<Dialog> findBySkillId(long skillId);
}
