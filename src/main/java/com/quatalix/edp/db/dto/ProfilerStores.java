/*
 * JPA entity assigning a data store, by name, to a profiling profile, also by name, with a records
 * limit and status.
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
 * A data store (by name) given to a profiling profile, with the number of records to sample.
 */
@Entity
@Table(name = "profiler_stores")
@Getter
@Setter
public class ProfilerStores implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Profile referenced by name only, not by id or a JPA relation.
     */
    @Column(name = "profile_name")
    private String profileName;

    @Column(name = "data_store")
    private String dataStore;

    /**
     * Integer wrapper, so it may be null; no default is set here.
     */
    @Column(name = "records_limit")
    private Integer recordsLimit;

    private Integer status;

    private Date created;

    private Date modified;
}
