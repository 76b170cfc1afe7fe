package com.quatalix.edp.db.sercurity.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A configuration domain (category) of ProductConfig entries. The domains tree reads this table
 * with "select *" and takes the first column, the name.
 */
@Entity
@Table(name = "config_category")
@Getter
@Setter
public class ConfigCategory {

    @Id
    private String name;

    @Column(length = 2000)
    private String description;
}
