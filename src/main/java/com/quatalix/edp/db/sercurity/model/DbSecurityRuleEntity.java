package com.quatalix.edp.db.sercurity.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.Setter;

/**
 * A rule of a policy on one secured object: its type (the subclass's RuleType name) and the rule
 * itself as JSON text.
 */
@MappedSuperclass
@Getter
@Setter
public abstract class DbSecurityRuleEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "policy_id", nullable = false)
    private Long policyId;

    private String type;

    @javax.persistence.Lob
    private String rule;

    @Column(length = 2000)
    private String description;

    private Date created;

    private Date modified;
}
