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
 * A security policy: the grants and rules on locations, stores and fields that apply to the members of the groups it is given to.
 */
@Entity
@Table(name = "security_policy")
@Getter
@Setter
public class SecurityPolicy implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    @Column(length = 2000)
    private String description;

    private Integer status;

    private Long client;

    @Column(name = "created_by")
    private Long createdBy;

    @Column(name = "modified_by")
    private Long modifiedBy;

    private Date created;

    private Date modified;
}
