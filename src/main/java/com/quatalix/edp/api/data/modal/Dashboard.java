package com.quatalix.edp.api.data.modal;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A dashboard of the data API, kept in a group (entity name DataDashboard: the Kafka module has a Dashboard of its own).
 */
@Entity(name = "DataDashboard")
@Table(name = "data_dashboard")
@Getter
@Setter
public class Dashboard {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    @Column(length = 2000)
    private String description;
    @Column(name = "group_id")
    private Long groupId;
    private Date created;
    private Date modified;
}
