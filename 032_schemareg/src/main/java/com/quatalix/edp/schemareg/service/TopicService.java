/*
 * Spring Data JPA repository for TopicConfig; Spring generates each finder's query from its method
 * name, matching on topic name, cluster id, app id or status.
 */
package com.quatalix.edp.schemareg.service;

import com.quatalix.edp.schemareg.entity.TopicConfig;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface TopicService extends JpaRepository<TopicConfig, Long> {
	
	public TopicConfig findByName(String name);
	public TopicConfig findById(long id);
  /**
   * Single-result finder that returns null when no topic with this name exists in the given
   * cluster.
   */
  public TopicConfig findByNameAndClusterId(String name,long clusterId);
  public TopicConfig findByNameAndClusterIdAndAppId(String name,long clusterId, long appId);
  public List<TopicConfig> findByStatus(final String status);
  public List<TopicConfig> findByAppIdAndClusterId(long appId, long clusterId);
}
