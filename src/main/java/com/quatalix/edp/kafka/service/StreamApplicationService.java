/*
 * Spring Data JPA repository for StreamApplication. Spring derives each finder's query from its
 * method name.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.StreamApplication;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface StreamApplicationService extends JpaRepository<StreamApplication, Long> {
    StreamApplication findById(long id);
    /**
     * Returns all applications with that user id, and an empty list when the user has none.
     */
    List<StreamApplication>  findByUserId(long UserId);

}
