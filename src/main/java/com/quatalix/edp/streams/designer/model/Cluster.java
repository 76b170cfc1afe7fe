/*
 * Maps a designed cluster and its components for JPA. The Cluster row lives in cluster_properties,
 * and seven eagerly loaded sets hold the Connect, ControlCenter, Ksql, RestProxy, SchemaRegistry,
 * Broker and Zookeeper rows that share its clusterId. Saving, merging or deleting a Cluster
 * reaches those rows through the cascades. The clusterId column itself is written from the
 * component side, because the cluster's join columns are neither insertable nor updatable. The
 * remaining fields are plain values, and their getters and setters store and return references as
 * given.
 */
package com.quatalix.edp.streams.designer.model;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * One designed cluster, stored in cluster_properties, owning its component sets through cascades.
 * The sets have no initializer, so on a new Cluster they are null until assigned or loaded.
 */
@Entity(name = "StreamsCluster")
@Table(name = "cluster_properties")
public class Cluster extends CommonField {

    /**
     * AUTO lets the persistence provider choose how ids are generated, so the id stays null on a
     * new Cluster until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    /**
     * With CascadeType.ALL, persisting, merging or removing the cluster is applied to each Connect
     * in this set as well, so deleting a cluster deletes its Connect rows. The same holds for
     * every set below.
     */
    @OneToMany(cascade ={CascadeType.ALL}, fetch = FetchType.EAGER) @JoinColumn(name = "clusterId", insertable = false, updatable = false)
    private Set<Connect> connect;

    /**
     * Like connect, this set is fetched EAGER, so reading one Cluster also loads all seven
     * component sets in the same operation.
     */
    @OneToMany(cascade ={CascadeType.ALL}, fetch = FetchType.EAGER) @JoinColumn(name = "clusterId", insertable = false, updatable = false)
    private Set<ControlCenter> controlCenter;

    @OneToMany(cascade ={CascadeType.ALL}, fetch = FetchType.EAGER) @JoinColumn(name = "clusterId", insertable = false, updatable = false)
    private Set<Ksql> ksql;

    @OneToMany(cascade ={CascadeType.ALL}, fetch = FetchType.EAGER) @JoinColumn(name = "clusterId", insertable = false, updatable = false)
    private Set<RestProxy> restProxy;

    @OneToMany(cascade ={CascadeType.ALL}, fetch = FetchType.EAGER) @JoinColumn(name = "clusterId", insertable = false, updatable = false)
    private Set<SchemaRegistry> schemaRegistry;

    /**
     * Joined on the broker_properties clusterId column, which Broker.clusterId also maps.
     */
    @OneToMany(cascade ={CascadeType.ALL}, fetch = FetchType.EAGER) @JoinColumn(name = "clusterId", insertable = false, updatable = false)
    private Set<Broker> broker;

    /**
     * This is the last of the seven cascaded sets. A component type that should be saved and
     * removed together with its cluster needs a set mapped the same way.
     */
    @OneToMany(cascade ={CascadeType.ALL}, fetch = FetchType.EAGER) @JoinColumn(name = "clusterId", insertable = false, updatable = false)
    private Set<Zookeeper> zookeeper;


    /**
     * The LONGTEXT columnDefinition goes into generated DDL as written, so schema generation only
     * works on databases that know that type.
     */
    @Column(columnDefinition="LONGTEXT")
    private String desinger;

    /**
     * These accessors belong to hostName, which is declared further down.
     */
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Column(columnDefinition="LONGTEXT")
    private String hostName;

    @Column(columnDefinition="LONGTEXT")
    private String platform;

    /**
     * 集群证书
     */
    private String sslkey;
    /**
     * 集群sals认证
     */
    private String sasl;
    /**
     * ACL规划
     */
    private String acl;
    /**
     * jmx监控
     */
    private boolean jmx;
    /**
     * interceptor监控链路跟踪
     */
    private boolean interceptor;
    /**
     * metrics监控
     */
    private boolean metrics;

    private String name;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDesinger() {
        return desinger;
    }

    public void setDesinger(String desinger) {
        this.desinger = desinger;
    }

    /**
     * Returns the live set, not a copy, so elements a caller adds or removes through it are the
     * ones cascaded on the next save.
     */
    public Set<Connect> getConnect() {
        return connect;
    }

    /**
     * Stores the given set itself, not a copy. Later changes the caller makes to that set
     * therefore show up in this cluster and cascade with it.
     */
    public void setConnect(Set<Connect> connect) {
        this.connect = connect;
    }

    public Set<ControlCenter> getControlCenter() {
        return controlCenter;
    }

    public void setControlCenter(Set<ControlCenter> controlCenter) {
        this.controlCenter = controlCenter;
    }

    public Set<Ksql> getKsql() {
        return ksql;
    }

    public void setKsql(Set<Ksql> ksql) {
        this.ksql = ksql;
    }

    public Set<RestProxy> getRestProxy() {
        return restProxy;
    }

    public void setRestProxy(Set<RestProxy> restProxy) {
        this.restProxy = restProxy;
    }

    public Set<SchemaRegistry> getSchemaRegistry() {
        return schemaRegistry;
    }

    public void setSchemaRegistry(Set<SchemaRegistry> schemaRegistry) {
        this.schemaRegistry = schemaRegistry;
    }

    public Set<Broker> getBroker() {
        return broker;
    }

    /**
     * Broker rows are tied to a cluster by their own clusterId value. Adding a Broker here without
     * that value set does not link it, because this side never writes the join column.
     */
    public void setBroker(Set<Broker> broker) {
        this.broker = broker;
    }

    public Set<Zookeeper> getZookeeper() {
        return zookeeper;
    }

    public void setZookeeper(Set<Zookeeper> zookeeper) {
        this.zookeeper = zookeeper;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSslkey() {
        return sslkey;
    }

    public void setSslkey(String sslkey) {
        this.sslkey = sslkey;
    }

    public String getSasl() {
        return sasl;
    }

    public void setSasl(String sasl) {
        this.sasl = sasl;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    /**
     * A primitive flag, so a new Cluster starts with jmx, interceptor and metrics all false, while
     * its String fields start null.
     */
    public boolean isJmx() {
        return jmx;
    }

    public void setJmx(boolean jmx) {
        this.jmx = jmx;
    }

    public boolean isInterceptor() {
        return interceptor;
    }

    public void setInterceptor(boolean interceptor) {
        this.interceptor = interceptor;
    }

    public boolean isMetrics() {
        return metrics;
    }

    /**
     * Stores the flag as given. No other field is checked or changed, so metrics can be true while
     * jmx and interceptor are false.
     */
    public void setMetrics(boolean metrics) {
        this.metrics = metrics;
    }
}
