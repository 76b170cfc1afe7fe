/*
 * Spring Data JPA repository for TopicConfig, with finders that Spring derives from the method
 * names.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.TopicConfig;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface TopicService extends JpaRepository<TopicConfig, Long> {
    /**
     * This finder matches on name alone, so a name used in several clusters matches several rows
     * and Spring Data throws. The finders below narrow the match by cluster and then by app.
     */
    TopicConfig findByName(String name);
    TopicConfig findById(long id);
    TopicConfig findByNameAndClusterId(String name,long clusterId);
    TopicConfig findByNameAndClusterIdAndAppId(String name,long clusterId,long appId);
    /**
     * Returns an empty list when no topic has that status.
     */
    List<TopicConfig> findByStatus(String status);
    List<TopicConfig>  findByAppIdAndClusterId(long appId, long clusterId);

}
