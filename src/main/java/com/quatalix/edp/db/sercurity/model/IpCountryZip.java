package com.quatalix.edp.db.sercurity.model;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of ip_country_zip: the country, region, city and zip of an IP number range.
 */
@Entity
@Table(name = "ip_country_zip")
@Getter
@Setter
public class IpCountryZip {

    @EmbeddedId
    private IpCountryZipId id;

    @Column(name = "country_code")
    private String countryCode;

    @Column(name = "country_name")
    private String countryName;

    private String region;

    private String city;

    @Column(name = "zip_code")
    private String zipCode;
}
