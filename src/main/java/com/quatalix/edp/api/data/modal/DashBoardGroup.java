/*
 * Persists a dashboard group; dashboards point to it through their group_id column rather than the
 * group holding a list.
 */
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
 * A named group of dashboards.
 */
@Entity
@Table(name = "dashboard_group")
@Getter
@Setter
public class DashBoardGroup {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    /**
     * Column length 2000, wider than the default 255 for strings.
     */
    @Column(length = 2000)
    private String description;
    private Date created;
    private Date modified;
}
