package com.quatalix.edp.db.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * A table of an outside database and how to connect to it.
 */
@Getter
@Setter
public class DataStoreTable {

    private String tableSchema;
    private String tableName;
    private String dbType;
    private String connectionUrl;
    private String userName;
    private String password;
}
