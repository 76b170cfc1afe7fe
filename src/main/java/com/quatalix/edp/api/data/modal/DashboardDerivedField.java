/*
 * Persists a named expression for a computed field, tied to a dashboard or panel item through two
 * nullable ids.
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
 * A field computed from others, for a dashboard or one of its panel items.
 */
@Entity
@Table(name = "dashboard_derived_field")
@Getter
@Setter
public class DashboardDerivedField {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;
    /**
     * Up to 4000 characters, wider than the 255 default for a String column.
     */
    @Column(length = 4000)
    private String expression;
    @Column(name = "dashboard_id")
    private Long dashboardId;
    /**
     * Nothing here requires this or dashboardId to be set.
     */
    @Column(name = "panel_item_id")
    private Long panelItemId;
}
