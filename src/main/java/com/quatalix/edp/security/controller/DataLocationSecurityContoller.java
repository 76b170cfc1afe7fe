/*
 * Serves REST create, update, read, list-by-policy and delete calls for location security entries
 * and hands each one to the injected service. As in the rule controllers, every handler returns
 * HTTP 200 with a ResponseWrapper whose status field carries success or failure. Every service
 * exception is folded into a FAIL wrapper holding the exception text plus a period. Deletion works
 * differently from the rule controllers: it looks the entry up by id and passes the found object
 * to the service's delete.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.sercurity.model.DataLocationSecurity;
import com.quatalix.edp.db.sercurity.service.DataLocationSecurityService;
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
 * The location rule controller is mapped under this path. A GET to /api/location/policy/rule
 * reaches that controller, because Spring prefers its exact path over this class's /{id} pattern,
 * and "rule" could not convert to a long anyway.
 */
@RestController
@RequestMapping("/api/location/policy")
public class DataLocationSecurityContoller {

  /**
   * The single injected collaborator; the controller adds only timestamps and response wrapping
   * around its calls.
   */
  @Autowired private DataLocationSecurityService dataLocationSecurityService;

  /**
   * Creates an entry, setting created and modified from the server clock and overwriting any
   * client values. A null save result gives FAIL with "failed to save".
   */
  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<DataLocationSecurity>> saveDataLocationSecurity(
      @RequestBody DataLocationSecurity dataLocationSecurity) {

    ResponseWrapper<DataLocationSecurity> responseStatus = new ResponseWrapper<>();

    dataLocationSecurity.setCreated(new Date());
    dataLocationSecurity.setModified(new Date());

    try {
      DataLocationSecurity dbDataLocationSecurity =
          dataLocationSecurityService.save(dataLocationSecurity);
      if (dbDataLocationSecurity != null) {
        responseStatus.setData(dbDataLocationSecurity);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save DataLocationSecurity sucessfully");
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
   * Updates through the same save call as creation and refreshes only modified, so created is
   * stored as it arrived in the body.
   */
  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<DataLocationSecurity>> updateDataLocationSecurity(
      @RequestBody DataLocationSecurity dataLocationSecurity) {

    ResponseWrapper<DataLocationSecurity> responseStatus = new ResponseWrapper<>();

    dataLocationSecurity.setModified(new Date());

    try {
      DataLocationSecurity dbDataLocationSecurity =
          dataLocationSecurityService.save(dataLocationSecurity);
      if (dbDataLocationSecurity != null) {
        responseStatus.setData(dbDataLocationSecurity);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update DataLocationSecurity  sucessfully");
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
   * Fetches one entry by numeric id. A null result is FAIL with "No data found.", and an exception
   * is FAIL with its own message.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<DataLocationSecurity>> getDataLocationSecurityById(
      @PathVariable("id") long id) throws Exception {
    ResponseWrapper<DataLocationSecurity> responseStatus = new ResponseWrapper<>();

    try {

      DataLocationSecurity dbDataLocationSecurity = dataLocationSecurityService.findById(id);
      if (dbDataLocationSecurity != null) {
        responseStatus.setData(dbDataLocationSecurity);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataLocationSecurity info");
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

  @RequestMapping(value = "loadByPolicyId", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<DataLocationSecurity>>>
      getDataLocationSecurityByArticleId(
          @RequestParam("policyId") Long policyId) throws Exception {
    ResponseWrapper<List<DataLocationSecurity>> responseStatus = new ResponseWrapper<>();

    try {

      List<DataLocationSecurity> dbDataLocationSecurities =
          dataLocationSecurityService.findByIdPolicyId(policyId);
      // An empty list yields FAIL and leaves data unset, so a policy with no entries shows up to
      // clients as FAIL, not as an empty SUCCESS.
      if (!dbDataLocationSecurities.isEmpty()) {
        responseStatus.setData(dbDataLocationSecurities);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataLocationSecurity info");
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
   * Returns all entries, and an empty table is reported as FAIL in the same way as the by-policy
   * lookup.
   */
  @RequestMapping(method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<DataLocationSecurity>>> getAllDataLocationSecurity()
      throws Exception {
    ResponseWrapper<List<DataLocationSecurity>> responseStatus = new ResponseWrapper<>();
    try {
      List<DataLocationSecurity> dbDataLocationSecurities = dataLocationSecurityService.findAll();
      if (dbDataLocationSecurities.size() > 0) {
        responseStatus.setData(dbDataLocationSecurities);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataLocationSecurity info");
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
   * Deletes in two service calls, a lookup and then a delete of the returned object. SUCCESS is
   * reported only if neither call throws.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<DataLocationSecurity>> deleteDataLocationSecurity(
      @PathVariable("id") long id) {
    ResponseWrapper<DataLocationSecurity> responseStatus = new ResponseWrapper<>();
    try {
      // The id is the secured object's; the grant found for it is deleted (none found fails).
      dataLocationSecurityService.delete(dataLocationSecurityService.findById(id));
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete DataLocationSecurity sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }
}
