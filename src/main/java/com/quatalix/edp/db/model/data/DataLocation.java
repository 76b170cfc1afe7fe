/*
 * JPA entity with one row per connection target. The connection-file upload creates these rows and
 * sets name, type, host, user, password, port and db; for a MYSQL database it also sets url.
 * Fields it never touches stay null.
 */
package com.quatalix.edp.db.model.data;

import com.quatalix.edp.common.model.SyncType;
import com.quatalix.edp.db.dto.StoreItem;
import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Entity mapped to data_location: where and how a source or target is reached (database, bucket,
 * folder, host), with its credentials. Column names follow the JdbcTemplate row mappers.
 */
@Entity
@Table(name = "data_location")
@Getter
@Setter
public class DataLocation extends BaseEntity implements StoreItem {

    private String name;
    private String type;
    private String db;
    private String host;
    private Integer port;
    private String user;
    private String password;
    /**
     * Length 2000, so a long JDBC URL fits the column.
     */
    @Column(length = 2000)
    private String url;
    private String driver;
    /**
     * The column is schemaname, so native queries must use that name rather than schema.
     */
    @Column(name = "schemaname")
    private String schema;
    private String bucket;
    private String folder;
    /**
     * With Lombok, these snake-case names give getAccess_key and getSecret_key.
     */
    private String access_key;
    private String secret_key;
    @Lob
    private String properties;
    @Column(length = 2000)
    private String tags;
    @Column(length = 2000)
    private String description;
    private String member;
    @Column(name = "created_by")
    private String createdBy;
    @Column(name = "modified_by")
    private String modifiedBy;
    @Column(name = "chunk_size")
    private Integer chunkSize;
    @Column(name = "stores_synced")
    private Integer storesSynced;
    /**
     * Stored as the constant's name, so renaming a SyncType constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "store_sync")
    private SyncType storeSync;
}
