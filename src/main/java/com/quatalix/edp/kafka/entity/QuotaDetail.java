/*
 * JPA entity recording a client quota: a client id and entity name, the producer and consumer byte
 * rates, the cluster URL it applies to, and who created or last modified it and when. Every field
 * is reached only through plain getters and setters, and the id is assigned by the persistence
 * provider.
 */
package com.quatalix.edp.kafka.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class QuotaDetail {

    /**
     * Primary key mapped to the id column; GenerationType.AUTO leaves the generation strategy to
     * the persistence provider, so callers need not set it before saving.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    private long id;

    private String cliendID;

    private String entityName;

    private String createdBY;

    private String modifyBy;

    /**
     * Dates are kept as plain strings, so this class enforces no format or ordering on them.
     */
    private String createdDate;

    private String modifiedDate;

    /**
     * Byte rates are primitive longs, so an unset rate reads as zero rather than null.
     */
    private long producerByteRate;

    private long consumerByteRate;

    private String clusterUrl;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCliendID() {
        return cliendID;
    }

    public void setCliendID(String cliendID) {
        this.cliendID = cliendID;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getCreatedBY() {
        return createdBY;
    }

    public void setCreatedBY(String createdBY) {
        this.createdBY = createdBY;
    }

    public String getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(String modifyBy) {
        this.modifyBy = modifyBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getProducerByteRate() {
        return producerByteRate;
    }

    public void setProducerByteRate(long producerByteRate) {
        this.producerByteRate = producerByteRate;
    }

    public long getConsumerByteRate() {
        return consumerByteRate;
    }

    public void setConsumerByteRate(long consumerByteRate) {
        this.consumerByteRate = consumerByteRate;
    }

    public String getClusterUrl() {
        return this.clusterUrl;
    }

    public void setClusterUrl(String clusterUrl) {
        this.clusterUrl = clusterUrl;
    }
}
