/*
 * Provides REST create, update, read, filtered-list and delete operations for location security
 * rules, and each handler delegates to the injected rule service. Responses are always built with
 * ResponseEntity.ok, so success or failure shows only in the wrapper's status and message, never
 * in the HTTP code. Each handler catches exceptions thrown inside its try block and reports them
 * as FAIL with the exception text plus a period. Empty or null results become FAIL with a fixed
 * message, and the handlers share no state apart from the service reference.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.sercurity.model.DataLocationSecurityRule;
import com.quatalix.edp.db.sercurity.service.DataLocationSecurityRuleService;
import com.quatalix.edp.security.util.ResponseStatus;
import com.quatalix.edp.security.util.ResponseWrapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Sits under the location policy controller's path; its exact root and literal sub-paths outrank
 * that controller's /{id} pattern, so requests here are not taken as ids there.
 */
@RestController
@RequestMapping("/api/location/policy/rule")
public class DataLocationSecurityRuleController {

  /**
   * Spring injects this service, and every handler's work is a single call on it (save, findById,
   * a filtered find, findAll or deleteById).
   */
  @Autowired private DataLocationSecurityRuleService dataLocationSecurityRuleService;

  /**
   * Creates a rule: both timestamps come from the server clock just before the save, replacing
   * whatever the body held, and a null return from save is FAIL with "failed to save".
   */
  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<DataLocationSecurityRule>> saveDataStoreSecurity(
      @RequestBody DataLocationSecurityRule dataLocationSecurityRule) {

    ResponseWrapper<DataLocationSecurityRule> responseStatus = new ResponseWrapper<>();

    dataLocationSecurityRule.setCreated(new Date());
    dataLocationSecurityRule.setModified(new Date());

    try {
      DataLocationSecurityRule dbDataLocationSecurityRule =
          dataLocationSecurityRuleService.save(dataLocationSecurityRule);
      if (dbDataLocationSecurityRule != null) {
        responseStatus.setData(dbDataLocationSecurityRule);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save DataLocationSecurityRule sucessfully");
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
   * Updates with the same save as creation, so which row is written depends only on what the body
   * carries.
   */
  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<DataLocationSecurityRule>> updateDataStoreSecurity(
      @RequestBody DataLocationSecurityRule dataLocationSecurityRule) {

    ResponseWrapper<DataLocationSecurityRule> responseStatus = new ResponseWrapper<>();

    // Only modified is set here, and created is left exactly as deserialised from the request
    // body.
    dataLocationSecurityRule.setModified(new Date());

    try {
      DataLocationSecurityRule dbDataLocationSecurityRule =
          dataLocationSecurityRuleService.save(dataLocationSecurityRule);
      if (dbDataLocationSecurityRule != null) {
        responseStatus.setData(dbDataLocationSecurityRule);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update DataLocationSecurityRule  sucessfully");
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
   * Fetches one rule by id. A path segment that does not convert to a long is refused by Spring
   * before this method runs, so it never reaches the catch.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<DataLocationSecurityRule>> getDataStoreSecurityById(
      @PathVariable("id") long id) throws Exception {
    ResponseWrapper<DataLocationSecurityRule> responseStatus = new ResponseWrapper<>();

    try {

      DataLocationSecurityRule dbDataLocationSecurityRule = dataLocationSecurityRuleService.findById(id);
      if (dbDataLocationSecurityRule != null) {
        responseStatus.setData(dbDataLocationSecurityRule);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataLocationSecurityRule info");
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

  /**
   * Both parameters are required, so a request lacking either is rejected before the method runs.
   * The literal loadRuleByPolicyAndLocation segment takes priority over /{id}.
   */
  @RequestMapping(value = "loadRuleByPolicyAndLocation", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<DataLocationSecurityRule>>> getDataByLocationAndPolicy(
  @RequestParam(value = "locationId", required = true) Long locationId,
  @RequestParam(value = "policyId", required = true) Long policyId) throws Exception {
    ResponseWrapper<List<DataLocationSecurityRule>> responseStatus = new ResponseWrapper<>();

    try {

      List<DataLocationSecurityRule> dbDataLocationSecurityRules = dataLocationSecurityRuleService.findByLocationIdAndPolicyId(locationId,policyId);
      // An empty result is reported as FAIL with data left unset, not as SUCCESS with an empty
      // list.
      if (!dbDataLocationSecurityRules.isEmpty()) {
        responseStatus.setData(dbDataLocationSecurityRules);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataLocationSecurityRule info");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("No data found.");
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      // When the exception message is null, concatenation yields the text "null.", so the message
      // field is never empty.
      responseStatus.setMessage(e.getMessage() + ".");
    }

    return ResponseEntity.ok(responseStatus);
  }

  /**
   * Returns every rule, and an empty table is reported as FAIL with "No data found.".
   */
  @RequestMapping(method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<DataLocationSecurityRule>>>
      getAllDataStoreSecurity() throws Exception {
    ResponseWrapper<List<DataLocationSecurityRule>> responseStatus = new ResponseWrapper<>();
    try {
      List<DataLocationSecurityRule> dbDataLocationSecurityRules = dataLocationSecurityRuleService.findAll();
      if (dbDataLocationSecurityRules.size() > 0) {
        responseStatus.setData(dbDataLocationSecurityRules);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataLocationSecurityRule info");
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

  /**
   * Deletes directly by id, unlike the location policy controller, which loads the entry first.
   * SUCCESS means only that deleteById returned without throwing, and no data is attached.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<DataLocationSecurityRule>> deleteDataStoreSecurity(
      @PathVariable("id") long id) {
    ResponseWrapper<DataLocationSecurityRule> responseStatus = new ResponseWrapper<>();
    try {
      dataLocationSecurityRuleService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete DataLocationSecurityRule sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }
}
