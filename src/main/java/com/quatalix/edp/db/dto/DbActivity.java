/*
 * JPA entity for one recorded activity: type, app, title, username, details text, a timestamp and
 * audit dates.
 */
package com.quatalix.edp.db.dto;

import com.quatalix.edp.common.model.DbEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One recorded activity on the platform database.
 */
@Entity
@Table(name = "db_activity")
@Getter
@Setter
public class DbActivity implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String type;

    private String app;

    private String title;

    private String username;

    /**
     * Large-object mapping lifts the default string length cap on details.
     */
    @javax.persistence.Lob
    private String details;

    /**
     * Separate from created and modified; no code here fills any of the three dates.
     */
    private Date timestamp;

    private Date created;

    private Date modified;
}
