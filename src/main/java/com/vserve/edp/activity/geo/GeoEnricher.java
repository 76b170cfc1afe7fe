package com.vserve.edp.activity.geo;

import com.quatalix.edp.db.dto.IpCountryZip;
import com.quatalix.edp.db.store.service.IpCountryZipService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Country, region, city and zip of an IPv4 address, from the ip_country_zip ranges (the address
 * as the number a*256^3 + b*256^2 + c*256 + d lies between ip_from and ip_to).
 */
@Component("geoEnricher")
public class GeoEnricher {

    @Autowired
    private IpCountryZipService ipCountryZipService;

    /**
     * Null when the address is not an IPv4 address or lies in no known range.
     */
    public IpCountryZip getGeoDataFromIp(String ip) {
        if (ip == null) {
            return null;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        double number = 0;
        try {
            for (String part : parts) {
                int octet = Integer.parseInt(part);
                if (octet < 0 || octet > 255) {
                    return null;
                }
                number = number * 256 + octet;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return ipCountryZipService.findFirstByIdIpFromLessThanEqualAndIdIpToGreaterThanEqual(number, number);
    }
}
