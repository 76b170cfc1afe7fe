package com.quatalix.edp.db;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * How to reach an outside database over JDBC: its type (which picks the DbCommon helper in
 * DbFactory), url, driver, credentials, schema and extra driver properties.
 */
@Getter
@Setter
public class DbProfile {

    private DbType type;

    private String url;

    private String driver;

    private String userName;

    private String password;

    private String schemaName;

    private Map<String, String> properties = new HashMap<>();
}
