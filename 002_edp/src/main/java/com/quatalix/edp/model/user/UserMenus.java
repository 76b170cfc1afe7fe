/*
 * Stores menus and home as two plain string columns of a JPA entity in the user_menus table, with
 * identity inherited from BaseEntity; UserMenusRepository persists it.
 */
package com.quatalix.edp.model.user;

import com.quatalix.edp.model.common.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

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
