package com.quatalix.edp.api.data.modal;

import lombok.Getter;
import lombok.Setter;

/**
 * How to reach one JDBC source (a data_location row) and the statement to run on it.
 */
@Getter
@Setter
public class DbDataSourceDto {

    private long id;
    private String name;
    private String type;
    private String db;
    private String host;
    private String url;
    private String schema;
    private String userName;
    private String password;
    private String driver;
    private String query;
    private String table;
    private String location;
}
