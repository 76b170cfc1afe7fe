/*
 * Persists one saved filter, keyed by dashboard, item and member ids, with the filter text and
 * timestamps.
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
 * A saved filter of one member on a dashboard (item).
 */
@Entity
@Table(name = "dashboard_filter")
@Getter
@Setter
public class DashboardFilter {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * A large object, so filter text has no 255-character column limit.
     */
    @Lob
    private String filter;
    @Column(name = "dashboard_id")
    private Long dashboardId;
    @Column(name = "item_id")
    private Long itemId;
    /**
     * Each row holds one member's filter; two members need two rows.
     */
    @Column(name = "member_id")
    private Long memberId;
    private Date created;
    private Date modified;
}
