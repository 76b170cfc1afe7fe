/*
 * Serves product configuration data under /api/configuration. It returns a tree of domains read
 * through ProductConfigDao, and it adds, edits, lists by domain and deletes ProductConfig records
 * through ProductConfigService. The tree endpoint uses the DAO directly and every other endpoint
 * uses the service, so the two injected beans never interact here. Each handler wraps its result
 * in a ResponseWrapper set to SUCCESS or FAIL and returns HTTP 200, and caught exceptions come
 * back as the message. Unlike the agent and field policy controllers, no timestamps are set before
 * saving.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.common.exception.EndpointException;
import com.quatalix.edp.common.model.JsonTree;
import com.quatalix.edp.db.sercurity.model.ProductConfig;
import com.quatalix.edp.db.sercurity.service.ProductConfigService;
import com.quatalix.edp.security.dao.ProductConfigDao;
import com.quatalix.edp.security.util.ResponseStatus;
import com.quatalix.edp.security.util.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/configuration")
public class ConfigurationController {
  /**
   * Used only by the tree endpoint.
   */
  @Autowired
  private ProductConfigDao productConfigDao;

  /**
   * Used by the add, edit, list and delete endpoints.
   */
  @Autowired
  private ProductConfigService productConfigService;

  @RequestMapping(value = "/getTree", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<JsonTree>> getAllCountry() throws EndpointException {
    ResponseWrapper<JsonTree> responseStatus = new ResponseWrapper<>();
    try {
      // The DAO builds the domains tree; a null tree is reported as FAIL with the message set
      // below, and any exception is reported by the catch.
      JsonTree jsonTree = productConfigDao.getDomainsTree();
      if ((jsonTree != null)) {
        responseStatus.setData(jsonTree);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("jsonTree found");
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
   * POST /api/configuration/add saves the body as given, with no server-side timestamps or field
   * changes.
   */
  @RequestMapping(value = "/add", method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<ProductConfig>> saveProductConfig(@RequestBody ProductConfig productConfig) {
    ResponseWrapper<ProductConfig> responseStatus = new ResponseWrapper<>();
    try {
      // The service's return is cast to ProductConfig; null becomes FAIL, and any exception,
      // including a failed cast, ends in the catch.
      ProductConfig dbProductConfig = (ProductConfig) productConfigService.save(productConfig);
      if (null != dbProductConfig) {
        responseStatus.setData(dbProductConfig);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save ProductConfig sucessfully");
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
   * PUT /api/configuration/edit runs the same save as add, so both paths behave the same for the
   * same body; any difference between inserting and updating rests on the service and on the
   * body's id.
   */
  @RequestMapping(value = "/edit", method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<ProductConfig>> updateProductConfig(
      @RequestBody ProductConfig productConfig) {
    ResponseWrapper<ProductConfig> responseStatus = new ResponseWrapper<>();
    try {
      ProductConfig dbProductConfig = (ProductConfig) productConfigService.save(productConfig);
      if (null != dbProductConfig) {
        responseStatus.setData(dbProductConfig);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update ProductConfig  sucessfully");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("Failed to Update");
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * domain is required, so Spring rejects a request that lacks it before this method runs, and
   * that rejection does not come back inside a ResponseWrapper.
   */
  @RequestMapping(value = "/list", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<ProductConfig>>> getConfigurationByDomain(
      @RequestParam(value = "domain", required = true) String domain)
      throws Exception {
    ResponseWrapper<List<ProductConfig>> responseStatus = new ResponseWrapper<>();
    try {
      List<ProductConfig> productConfig = productConfigService.findByDomain(domain);
      // An empty result is FAIL with "No data found."; a null list would throw inside the try and
      // also end as FAIL.
      if (!productConfig.isEmpty()) {
        responseStatus.setData(productConfig);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("productConfig info");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("No data found.");
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<ProductConfig>> deleteProductConfig(@PathVariable("id") long id) {
    ResponseWrapper<ProductConfig> responseStatus = new ResponseWrapper<>();
    try {
      // SUCCESS is reported as soon as deleteById returns; nothing checks beforehand that the
      // record exists.
      productConfigService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete ProductConfig sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }
}
