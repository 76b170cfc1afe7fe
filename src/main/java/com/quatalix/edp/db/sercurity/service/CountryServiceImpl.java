/*
 * Runs native SQL over the ip_country_zip table to list the distinct values of one location level,
 * narrowed by the levels already chosen. Countries take no filter, regions filter by country,
 * cities by country and region, and zip codes by all three. Every query aliases its single column
 * as loc_name, so all four methods map their rows onto IpCountryZipSelector and return lists of
 * the same shape. Each method is a read that runs outside any transaction.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.IpCountryZipSelector;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CountryServiceImpl implements CountryCustomeService {

    /**
     * Injected through the persistence context reference named edp-data.
     */
    @PersistenceContext(name = "edp-data")
    private EntityManager em;

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IpCountryZipSelector> getCountries() {
        String select = "SELECT distinct t.country_name as loc_name  FROM ip_country_zip t  order by t.country_name ";
        Query query = em.createNativeQuery(select, IpCountryZipSelector.class);
        // With distinct and order by, the list holds one sorted entry per country; an empty table
        // gives an empty list.
        return query.getResultList();
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IpCountryZipSelector> getRegions(String country) {
        String select = "SELECT distinct t.region as loc_name  FROM ip_country_zip t  WHERE t.country_name = :country  order by t.region ";
        Query query = em.createNativeQuery(select, IpCountryZipSelector.class);
        // Bound as a parameter rather than spliced into the SQL text; a null country matches no
        // row, because SQL equality with null is never true.
        query.setParameter("country", country);
        return query.getResultList();
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IpCountryZipSelector> getCities(String country, String region) {
        // A region name can recur in more than one country, so both are filtered; a region shared
        // by two countries returns only the cities under the given country.
        String select = "SELECT distinct t.city as loc_name  FROM ip_country_zip t  WHERE t.country_name = :country  " +
                " and t.region = :region  order by t.city ";
        Query query = em.createNativeQuery(select, IpCountryZipSelector.class);
        query.setParameter("country", country);
        query.setParameter("region", region);
        return query.getResultList();
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IpCountryZipSelector> getZips(String country, String region, String city) {
        // If any one of the three values fails to match, the result is an empty list, not an
        // error.
        String select = "SELECT distinct t.zip_code as loc_name  FROM ip_country_zip t  WHERE t.country_name = :country  " +
                " and t.region = :region  and t.city = :city  order by t.zip_code ";
        Query query = em.createNativeQuery(select, IpCountryZipSelector.class);
        query.setParameter("country", country);
        query.setParameter("region", region);
        query.setParameter("city", city);
        return query.getResultList();
    }

}
