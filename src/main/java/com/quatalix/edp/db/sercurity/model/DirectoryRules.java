/*
 * JPA entity for one rule of a directory server, with the server referenced by name.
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
 * A rule of a directory server (by name).
 */
@Entity
@Table(name = "directory_rules")
@Getter
@Setter
public class DirectoryRules implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Holds the directory server's name as plain text rather than a mapped relation.
     */
    private String directory;

    private String name;

    /**
     * Length 4000, so a long rule expression fits the column.
     */
    @Column(length = 4000)
    private String rule;

    private Integer status;

    private Date created;

    private Date modified;
}
