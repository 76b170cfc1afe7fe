/*
 * Plain mutable bean that holds lists of connector, schema-registry and ksql entries, each read
 * and replaced through its own getter and setter.
 */
package com.quatalix.edp.kafka.rest.mon.entity;

import java.util.List;

public class ClusterConfig {
    /**
     * Each list stays null until its setter runs; getters return the stored list itself, so edits
     * made through a getter change this config.
     */
    List<ConnectorsUrl> connector;
    List<SchemaRegistryUrl> schemaRegistry;
    List<KsqlUrl> ksql;

    public List<ConnectorsUrl> getConnector() {
        return connector;
    }

    public void setConnector(List<ConnectorsUrl> connector) {
        this.connector = connector;
    }

    public List<SchemaRegistryUrl> getSchemaRegistry() {
        return schemaRegistry;
    }

    public void setSchemaRegistry(List<SchemaRegistryUrl> schemaRegistry) {
        this.schemaRegistry = schemaRegistry;
    }

    public List<KsqlUrl> getKsql() {
        return ksql;
    }

    public void setKsql(List<KsqlUrl> ksql) {
        this.ksql = ksql;
    }
}
