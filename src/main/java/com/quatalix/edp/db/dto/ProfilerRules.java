/*
 * JPA entity for a profiling rule: owning profile by name and id, enum type, rule text, output tag
 * strings and status.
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
 * A profiling rule of a profile: a REGEX, JAVASCRIPT or FILTER rule and the tags it writes on matching fields, stores and locations.
 */
@Entity
@Table(name = "profiler_rules")
@Getter
@Setter
public class ProfilerRules implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    @Column(name = "profile_name")
    private String profileName;

    /**
     * Plain column beside profileName; nothing here keeps the two in step.
     */
    @Column(name = "profile_id")
    private Long profileId;

    /**
     * Stored as the constant's name, so renaming a constant makes rows holding the old name fail
     * to load, while reordering constants does no harm.
     */
    @javax.persistence.Enumerated(javax.persistence.EnumType.STRING)
    private ProfilerRulesType type;

    /**
     * Declared 4000 characters wide for generated schemas.
     */
    @Column(length = 4000)
    private String rule;

    @Column(name = "output_field_tags")
    private String outputFieldTags;

    @Column(name = "output_location_tags")
    private String outputLocationTags;

    @Column(name = "output_store_tags")
    private String outputStoreTags;

    private Integer status;

    private Date created;

    private Date modified;
}
