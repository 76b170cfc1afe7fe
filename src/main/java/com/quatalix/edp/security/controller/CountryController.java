/*
 * Serves a location drill-down under /api, reading each level from CountryService: all countries,
 * the regions of a country, the cities of a region, and the zips of a city. Each level takes the
 * values chosen at the levels above as required query parameters, so a client walks them in the
 * order country, region, city. Results come back as lists of IpCountryZipSelector inside a
 * ResponseWrapper. An empty list is treated as FAIL, exceptions become FAIL with their message,
 * and the HTTP status is always 200.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.sercurity.model.IpCountryZipSelector;
import com.quatalix.edp.db.sercurity.service.CountryService;
import com.quatalix.edp.security.util.ResponseStatus;
import com.quatalix.edp.security.util.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class CountryController {
  /**
   * The only collaborator; every endpoint passes its lookup to it.
   */
  @Autowired
  private CountryService countryService;

  /**
   * GET /api/countries/getAll takes no parameters and lists every country the service returns.
   */
  @RequestMapping(value = "/countries/getAll", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<IpCountryZipSelector>>> getAllCountry() {
    ResponseWrapper<List<IpCountryZipSelector>> responseStatus = new ResponseWrapper<>();
    try {
      List<IpCountryZipSelector> countrys = countryService.getCountries();
      // An empty list is FAIL, so a caller can tell "no countries" from a failed call only by the
      // message text.
      if (!countrys.isEmpty()) {
        responseStatus.setData(countrys);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("countrys found");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * The headers condition limits this mapping to requests whose Accept header matches
   * application/json; a DbException from the service is caught below like any other exception.
   */
  @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/regions/getAll")
  public ResponseEntity<ResponseWrapper<List<IpCountryZipSelector>>> getRegions(
      @RequestParam(value = "country", required = true) String country)
      throws DbException {
    ResponseWrapper<List<IpCountryZipSelector>> responseStatus = new ResponseWrapper<>();
    try {
      // Regions are looked up by the country value exactly as sent in the query string.
      List<IpCountryZipSelector> regions = countryService.getRegions(country);
      if (!regions.isEmpty()) {
        responseStatus.setData(regions);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("countrys found");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * GET /api/cities/getAll needs both country and region; if either is missing, Spring rejects the
   * request before the method body runs.
   */
  @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/cities/getAll")
  @ResponseBody
  public ResponseEntity<ResponseWrapper<List<IpCountryZipSelector>>> getCities(
      @RequestParam(value = "country", required = true) String country,
      @RequestParam(value = "region", required = true) String region)
      throws DbException {
    ResponseWrapper<List<IpCountryZipSelector>> responseStatus = new ResponseWrapper<>();
    try {
      List<IpCountryZipSelector> cities = countryService.getCities(country, region);
      if (!cities.isEmpty()) {
        responseStatus.setData(cities);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("countrys found");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * Shares the Java name getCities with the handler above as an overload, but Spring routes by the
   * mapping, so this one serves /api/zips/getAll with three required parameters.
   */
  @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/zips/getAll")
  @ResponseBody
  public ResponseEntity<ResponseWrapper<List<IpCountryZipSelector>>> getCities(
      @RequestParam(value = "country", required = true) String country,
      @RequestParam(value = "region", required = true) String region,
      @RequestParam(value = "city", required = true) String city)
      throws DbException {
    ResponseWrapper<List<IpCountryZipSelector>> responseStatus = new ResponseWrapper<>();
    try {
      // Zips are narrowed by all three levels, passed to the service in the order country, region,
      // city.
      List<IpCountryZipSelector> zips = countryService.getZips(country, region, city);
      if (!zips.isEmpty()) {
        responseStatus.setData(zips);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("countrys found");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }
}
