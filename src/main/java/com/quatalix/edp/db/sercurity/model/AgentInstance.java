/*
 * JPA entity for a running security agent: where it is reached (host and port), how it proxies,
 * and its status.
 */
package com.quatalix.edp.db.sercurity.model;

import com.quatalix.edp.common.model.DbEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A security agent instance.
 */
@Entity
@Table(name = "agent_instance")
@Getter
@Setter
public class AgentInstance implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String host;

    private Integer port;

    /**
     * Stored as the enum constant's name, so renaming an AgentProxyMode constant breaks existing
     * rows.
     */
    @javax.persistence.Enumerated(javax.persistence.EnumType.STRING)
    @Column(name = "proxy_mode")
    private AgentProxyMode proxyMode;

    private Integer status;

    private Date created;

    private Date modified;
}
