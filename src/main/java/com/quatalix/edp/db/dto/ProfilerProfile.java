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
 * A profiling profile: a named set of rules applied to the stores of one data location.
 */
@Entity
@Table(name = "profiler_profile")
@Getter
@Setter
public class ProfilerProfile implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String description;

    @Column(name = "data_location")
    private String dataLocation;

    private Integer status;

    private Date created;

    private Date modified;
}
