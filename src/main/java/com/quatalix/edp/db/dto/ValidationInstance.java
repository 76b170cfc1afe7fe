/*
 * JPA entity for one validation run, describing the source and target sides by connection, schema,
 * table, query and bucket location, with their row counts, in-memory sample rows and a binary
 * report. Only created is recorded, with no modified date.
 */
package com.quatalix.edp.db.dto;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.common.model.JsonTable;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * One run of a validation workflow: source and target (connection, schema, table, query,
 * bucket), their row counts and sample rows, and the report produced.
 */
@Entity
@Table(name = "validation_instance")
@Getter
@Setter
public class ValidationInstance implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String workflow;
    private String source;
    private String target;
    /**
     * Wider than the default at 2000 characters; the queries and DDL below get 4000.
     */
    @Column(length = 2000)
    private String description;
    @Column(name = "src_connection")
    private String srcConnection;
    @Column(name = "src_schema")
    private String srcSchema;
    @Column(name = "src_table")
    private String srcTable;
    @Column(name = "src_query", length = 4000)
    private String srcQuery;
    @Column(name = "src_bucket_location")
    private String srcBucketLocation;
    @Column(name = "target_schema")
    private String targetSchema;
    @Column(name = "target_table")
    private String targetTable;
    @Column(name = "target_query", length = 4000)
    private String targetQuery;
    @Column(name = "target_ddl", length = 4000)
    private String targetDdl;
    @Column(name = "target_bucket_location")
    private String targetBucketLocation;
    /**
     * Wrapper types, so an unset count stays null rather than 0.
     */
    @Column(name = "src_count")
    private Long srcCount;
    @Column(name = "target_count")
    private Long targetCount;

    /** Sample rows, shown with the run but not stored. */
    @Transient
    private JsonTable srcData;
    /**
     * Like srcData it is transient, so a row loaded from the database has both sample tables null
     * until code sets them.
     */
    @Transient
    private JsonTable targetData;

    /**
     * A large object read into a byte array, so the whole report sits in memory once loaded.
     */
    @Lob
    @Column(name = "report_data")
    private byte[] reportData;

    private Date created;
}
