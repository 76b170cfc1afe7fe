/*
 * Same shape as DashboardAccess but for panel items: one row per pairing of an item id with a user
 * group id.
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
 * Grants one user group access to a dashboard panel item.
 */
@Entity
@Table(name = "dashboard_item_access")
@Getter
@Setter
public class DashboardItemAccess {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * A plain id column, not a mapped relation to the item.
     */
    @Column(name = "item_id")
    private Long itemId;
    @Column(name = "user_group_id")
    private Long userGroupId;
}
