/*
 * Spring Data JPA repository for SchemaDetail rows keyed by Long, where Spring derives each query
 * from its method name by equality on the named properties.
 */
package com.quatalix.edp.schemareg.service;

import com.quatalix.edp.schemareg.entity.SchemaDetail;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Every repository method, including the inherited CRUD ones, runs inside a transaction.
 */
@Transactional
public interface SchemaService extends JpaRepository<SchemaDetail, Long> {
    /**
     * Single-entity finders return null when no row matches.
     */
    SchemaDetail findBySchemaIdAndVersionAndName(int id, int version,String name);
    SchemaDetail findByNameAndId(String name, long id);
    SchemaDetail findByName(String name);
    SchemaDetail findByNameAndVersion(String name,int version);
    SchemaDetail findById(long id);
    List<SchemaDetail> findByAppIdAndClusterId(long appId, long clusterId);
    List<SchemaDetail> findByStatus(String status);
}
