/*
 * JPA entity mapped to the user_menus table that adds two string fields, menus and home, to
 * whatever BaseEntity maps, each read and written through a plain getter and setter.
 */
package com.quatalix.edp.db.model.user;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 数据BO
 */
@Entity
@Table(name = "user_menus")
public class UserMenus extends BaseEntity {
    private String menus;
    private String home;

    public String getMenus() {
        return menus;
    }

    public void setMenus(String menus) {
        this.menus = menus;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }
}
