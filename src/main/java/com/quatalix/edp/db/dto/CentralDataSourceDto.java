package com.quatalix.edp.db.dto;

import java.io.Serializable;
import java.sql.Blob;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A data source as the data API hands it around: the location's connection values, the store's
 * schema, table and query, and an uploaded file where there is one.
 */
@SuppressWarnings("serial")
@Getter
@Setter
public class CentralDataSourceDto implements Serializable {

    private Long id;
    private String name;
    private String type;
    private String db;
    private String host;
    private String url;
    private String driver;
    private String userName;
    private String user;
    private String password;
    private String schema;
    private String table;
    private String query;
    /** The data location id of a store. */
    private Long database;
    private Long contentLength;
    private String contentType;
    private transient Blob fileBlob;
    private String originalFileName;
    private String fileName;
    /** Parsing properties of a file source (delimiter, header, format ...). */
    private Map<String, String> properties;
}
