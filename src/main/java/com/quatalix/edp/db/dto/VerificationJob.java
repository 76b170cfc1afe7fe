/*
 * JPA entity for a verification job: a name, an integer status and created and modified dates,
 * with Lombok accessors.
 */
package com.quatalix.edp.db.dto;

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
 * A verification job; its fields and reports refer to it.
 */
@Entity
@Table(name = "verification_job")
@Getter
@Setter
public class VerificationJob implements DbEntity {

    /**
     * Database-generated identity value, null until the job row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    /**
     * Integer wrapper, so an unset status stays null.
     */
    private Integer status;

    private Date created;

    private Date modified;
}
