/*
 * JPA entity for one REST endpoint per row: its name, URL, HTTP method and status.
 */
package com.quatalix.edp.db.security.dto;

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
 * A REST endpoint known to the security administration.
 */
@Entity
@Table(name = "endpoint")
@Getter
@Setter
public class EndpointDto implements DbEntity {

    /**
     * Generated by the database identity column, so id stays null until the entity is first saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    /**
     * Length 2000, so long endpoint paths fit the column.
     */
    @Column(length = 2000)
    private String url;

    private String method;

    private Integer status;

    private Date created;

    private Date modified;
}
