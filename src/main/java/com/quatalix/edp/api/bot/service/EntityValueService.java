/*
 * Spring Data JPA repository for EntityValue that lists the values belonging to one BotEntity id.
 */
package com.quatalix.edp.api.bot.service;

import com.quatalix.edp.api.bot.entity.EntityValue;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface EntityValueService extends JpaRepository<EntityValue,Long>{

    /**
     * Takes a boxed Long, while the other repositories use primitive ids.
     */
    List<EntityValue> findByBotEntityId(Long botEntityId);
}
