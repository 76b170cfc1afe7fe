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
 * One run of a saved query by a user; the top-user and top-query counts read these rows.
 */
@Entity
@Table(name = "query_user")
@Getter
@Setter
public class QueryUser {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(name = "location_id")
    private Long locationId;
    @Column(name = "user_id")
    private Long userId;
    @Column(name = "user_name")
    private String userName;
    @Column(length = 4000)
    private String query;
    @Column(name = "query_id")
    private Long queryId;
}
