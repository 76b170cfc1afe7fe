/*
 * JPA entity whose only state is its String key in column loc_name; with no @Table, the provider's
 * default table name applies.
 */
package com.quatalix.edp.db.sercurity.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class IpCountryZipSelector {

    @Id
    @Column(name="loc_name")
    private String locName;

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

}
