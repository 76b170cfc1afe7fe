/*
 * Spring Data JPA repository for UserExample that lists the examples attached to one intent id.
 */
package com.quatalix.edp.api.bot.service;

import com.quatalix.edp.api.bot.entity.UserExample;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface UserExampleService extends JpaRepository<UserExample,Long>{

    List<UserExample> findByIntentId(long intentId);
}
