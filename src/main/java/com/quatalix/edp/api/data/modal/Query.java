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
 * A saved query over a data location (and optionally one of its stores or an article). Entity name
 * DataQuery, apart from other Query entities. getDataLocationId returns a primitive long
 * so that the repositories' findById(long) is the overload chosen.
 */
@Entity(name = "DataQuery")
@Table(name = "data_query")
@Getter
@Setter
public class Query {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    private String type;
    @Lob
    private String query;
    @Column(name = "datastore_id")
    private Long datastoreId;
    @Column(name = "data_location_id")
    private long dataLocationId;
    @Column(name = "artical_id")
    private Long articalId;
    @Column(name = "user_id")
    private Long userId;
    private String username;
    private Date created;
    private Date modified;
}
