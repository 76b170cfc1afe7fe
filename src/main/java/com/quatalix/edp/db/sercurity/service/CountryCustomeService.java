/*
 * Declares a four-level location drill-down: countries, then the regions of a country, the cities
 * of a region, and the zip codes of a city.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.IpCountryZipSelector;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface CountryCustomeService {
    List<IpCountryZipSelector> getCountries();

    List<IpCountryZipSelector> getRegions(String country);

    List<IpCountryZipSelector> getCities(String country, String region);

    /**
     * Each level narrows by exact match on every value chosen above it, so all three arguments
     * must match.
     */
    List<IpCountryZipSelector> getZips(String country, String region, String city);


}
