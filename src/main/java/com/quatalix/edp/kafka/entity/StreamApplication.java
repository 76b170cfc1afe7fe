/*
 * Persists a streaming application with its owner and timestamps. It links the application to
 * topics, clusters, client brokers and approver users through four many-to-many join tables, and
 * every one of those sets loads eagerly whenever the application is loaded.
 */
package com.quatalix.edp.kafka.entity;

import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import com.quatalix.edp.db.model.user.User;

import lombok.Getter;
import lombok.Setter;

/**
 * A streaming application: its topics, clusters, client brokers and approvers (the approvers' table is the one
 * ApproverUserDao reads).
 */
@Entity
@Getter
@Setter
public class StreamApplication {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private long id;
	private String name;
	private String description;
	private long userId;
	private Date created;
	private Date modified;
	/**
	 * With EAGER fetching, loading one application also fetches all four linked sets, so adding
	 * more eager sets makes every application load larger.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "stream_application_topics")
	private Set<TopicConfig> topics;
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "stream_application_clusters")
	private Set<Cluster> clusters;
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "stream_application_clients")
	private Set<BrokerInfo> clients;
	/**
	 * Only this join table names its columns: application_id for the application side and user_id
	 * for the User side. The other three tables use the provider's default column names.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "APPROVER_STREAM_APPLICATION", joinColumns = @JoinColumn(name = "application_id"),
			inverseJoinColumns = @JoinColumn(name = "user_id"))
	private Set<User> approver;
}
