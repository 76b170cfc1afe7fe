/*
 * Exposes REST create, update, read, filtered-list and delete operations for field security rules,
 * and each handler passes straight through to the injected rule service. Every handler builds a
 * fresh ResponseWrapper and fills in its status and message, plus its data on success. It returns
 * the wrapper with ResponseEntity.ok, so the HTTP status is 200 whether the call worked or not,
 * and callers must read the wrapper's status. Any exception raised inside a handler's try block
 * becomes a FAIL wrapper whose message is the exception text followed by a period.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.sercurity.model.DataFieldSecurityRule;
import com.quatalix.edp.db.sercurity.service.DataFieldSecurityRuleService;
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

@RestController
@RequestMapping("/api/field/policy/rule")
public class DataFieldSecurityRuleController {

  /**
   * Injected by Spring and the only collaborator, so every lookup and write goes through it and
   * the controller keeps no per-request state in fields.
   */
  @Autowired private DataFieldSecurityRuleService dataFieldSecurityRuleService;

  /**
   * Creates a rule: the timestamps are set from the server clock before the save, replacing any
   * values sent in the body, and a null save result is reported as FAIL with no data attached.
   */
  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<DataFieldSecurityRule>> saveDataStoreSecurity(
      @RequestBody DataFieldSecurityRule dataFieldSecurityRule) {

    ResponseWrapper<DataFieldSecurityRule> responseStatus = new ResponseWrapper<>();

    // Two separate Date objects are built, so created and modified can differ by a millisecond if
    // the clock ticks between the two calls.
    dataFieldSecurityRule.setCreated(new Date());
    dataFieldSecurityRule.setModified(new Date());

    try {
      DataFieldSecurityRule dbDataFieldSecurityRule =
          dataFieldSecurityRuleService.save(dataFieldSecurityRule);
      if (dbDataFieldSecurityRule != null) {
        responseStatus.setData(dbDataFieldSecurityRule);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save DataFieldSecurityRule sucessfully");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }

    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      // String concatenation turns a null exception message into the text "null.", so the client
      // always receives some message.
      responseStatus.setMessage(e.getMessage() + ".");
    }

    return ResponseEntity.ok(responseStatus);
  }

  /**
   * Updates through the same save call used for creation. Only modified is refreshed here, so
   * created keeps whatever value the body carried.
   */
  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<DataFieldSecurityRule>> updateDataStoreSecurity(
      @RequestBody DataFieldSecurityRule dataFieldSecurityRule) {

    ResponseWrapper<DataFieldSecurityRule> responseStatus = new ResponseWrapper<>();

    dataFieldSecurityRule.setModified(new Date());

    try {
      DataFieldSecurityRule dbDataFieldSecurityRule =
          dataFieldSecurityRuleService.save(dataFieldSecurityRule);
      if (dbDataFieldSecurityRule != null) {
        responseStatus.setData(dbDataFieldSecurityRule);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update DataFieldSecurityRule  sucessfully");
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
   * Looks up one rule. Because id is a primitive long, a non-numeric path segment is rejected by
   * Spring before this method runs and never reaches the catch below.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<DataFieldSecurityRule>> getDataStoreSecurityById(
      @PathVariable("id") long id) throws Exception {
    ResponseWrapper<DataFieldSecurityRule> responseStatus = new ResponseWrapper<>();

    try {

      DataFieldSecurityRule dbDataFieldSecurityRule = dataFieldSecurityRuleService.findById(id);
      if (dbDataFieldSecurityRule != null) {
        responseStatus.setData(dbDataFieldSecurityRule);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataFieldSecurityRule info");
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
   * Lists the rules matching both a field and a policy. Spring ranks this literal segment above
   * the /{id} pattern, so the URL is not read as an id, and because both parameters are required,
   * a request missing either one is refused before the method runs.
   */
  @RequestMapping(value = "loadRuleByPolicyAndField", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<DataFieldSecurityRule>>> getDataByFieldAndPolicy(
      @RequestParam(value = "fieldId", required = true) Long fieldId,
      @RequestParam(value = "policyId", required = true) Long policyId)
      throws Exception {
    ResponseWrapper<List<DataFieldSecurityRule>> responseStatus = new ResponseWrapper<>();

    try {

      List<DataFieldSecurityRule> dbDataFieldSecurityRules =
          dataFieldSecurityRuleService.findByFieldIdAndPolicyId(fieldId, policyId);
      // An empty match is reported as FAIL with no data set rather than as SUCCESS with an empty
      // list, so FAIL here can mean either no rows or an error, and only the message tells them
      // apart.
      if (!dbDataFieldSecurityRules.isEmpty()) {
        responseStatus.setData(dbDataFieldSecurityRules);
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
   * Returns every rule and applies the same empty-means-FAIL rule as the filtered lookup.
   */
  @RequestMapping(method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<DataFieldSecurityRule>>> getAllDataStoreSecurity()
      throws Exception {
    ResponseWrapper<List<DataFieldSecurityRule>> responseStatus = new ResponseWrapper<>();
    try {
      List<DataFieldSecurityRule> dbDataFieldSecurityRules = dataFieldSecurityRuleService.findAll();
      if (dbDataFieldSecurityRules.size() > 0) {
        responseStatus.setData(dbDataFieldSecurityRules);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataFieldSecurityRule info");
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
   * Reports SUCCESS whenever deleteById returns without throwing. The row is not read first, so
   * the response never carries data.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<DataFieldSecurityRule>> deleteDataStoreSecurity(
      @PathVariable("id") long id) {
    ResponseWrapper<DataFieldSecurityRule> responseStatus = new ResponseWrapper<>();
    try {
      dataFieldSecurityRuleService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete DataFieldSecurityRule sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }
}
