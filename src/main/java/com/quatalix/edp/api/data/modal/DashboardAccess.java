/*
 * Each row pairs one dashboard id with one user group id, so a dashboard shared with three groups
 * has three rows.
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
 * Grants one user group access to a dashboard.
 */
@Entity
@Table(name = "dashboard_access")
@Getter
@Setter
public class DashboardAccess {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * No unique constraint is declared on the pair.
     */
    @Column(name = "dashboard_id")
    private Long dashboardId;
    @Column(name = "user_group_id")
    private Long userGroupId;
}
