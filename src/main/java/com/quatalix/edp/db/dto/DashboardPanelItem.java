/*
 * JPA entity for one dashboard panel: owning dashboard id, name, type, sequence number and
 * properties text.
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
 * A panel placed on a dashboard, in sequence order.
 */
@Entity
@Table(name = "dashboard_panel_item")
@Getter
@Setter
public class DashboardPanelItem implements DbEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Plain id column, not a JPA relation, so the dashboard is never loaded or checked here.
     */
    @Column(name = "dashboard_id")
    private Long dashboardId;

    private String name;

    private String type;

    private Integer sequence;

    /**
     * Large-object mapping frees the text from the default string column length.
     */
    @javax.persistence.Lob
    private String properties;

    private Date created;

    private Date modified;
}
