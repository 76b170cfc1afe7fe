/*
 * Pairs a KSQL statement string with a Properties object of streams settings, exposed only through
 * plain getters and setters.
 */
package com.quatalix.edp.kafka.entity;

import java.util.Properties;

public class KsqlSelectQuery {

    private String ksql;

    /**
     * Stays null until setStreamsProperties is called; nothing here supplies defaults.
     */
    private Properties streamsProperties;

    public String getKsql() {
        return this.ksql;
    }

    public void setKsql(String ksql) {
        this.ksql = ksql;
    }

    public Properties getStreamsProperties() {
        return this.streamsProperties;
    }

    public void setStreamsProperties(Properties streamsProperties) {
        this.streamsProperties = streamsProperties;
    }
}
