/*
 * JPA entity for db_audit_activity rows, holding just a name and two dates; getters and setters
 * come from Lombok.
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
 * Row of db_audit_activity.
 */
@Entity
@Table(name = "db_audit_activity")
@Getter
@Setter
public class DbAuditActivity implements DbEntity {

    /**
     * Generated by the database's identity column on insert; a new object carries a null id until
     * then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private Date created;

    private Date modified;
}
