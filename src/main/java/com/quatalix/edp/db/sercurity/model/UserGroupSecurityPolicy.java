/*
 * JPA entity linking one user group to one security policy; getUserActivePolicies reads these rows
 * by group id.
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
 * A security policy given to a user group.
 */
@Entity
@Table(name = "user_group_security_policy")
@Getter
@Setter
public class UserGroupSecurityPolicy implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Plain ids with no mapped relation, so nothing checks that the group or policy exists.
     */
    @Column(name = "group_id")
    private Long groupId;

    @Column(name = "policy_id")
    private Long policyId;

    /**
     * getUserActivePolicies skips this link unless its status is null or ACTIVE.
     */
    private Integer status;

    private Date created;

    private Date modified;
}
