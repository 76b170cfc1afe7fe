/*
 * JPA entity for one name and value setting in a domain. JPQL must name it ProductConfigDto.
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
 * A configuration entry of a domain (entity name ProductConfigDto, which the JPQL names).
 */
@Entity(name = "ProductConfigDto")
@Table(name = "product_config")
@Getter
@Setter
public class ProductConfig implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Holds the name of a ConfigCategory, which groups these entries.
     */
    private String domain;

    private String name;

    /**
     * Length 4000, so long setting values fit the column.
     */
    @Column(length = 4000)
    private String value;

    @Column(length = 2000)
    private String description;

    private Date created;

    private Date modified;
}
