/*
 * Manages field-level security grants at /api/field/policy. Each request goes to
 * DataFieldSecurityService, and the outcome is reported in a ResponseWrapper with HTTP 200
 * whatever happens. Create stamps both created and modified, while update stamps only modified,
 * and both then call the same save. Reads cover one record by id, all records, and the records
 * matching a policyId and storeId pair. Delete first loads the record with findById and then
 * deletes that object, rather than deleting by id as the other controllers do.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.sercurity.model.DataFieldSecurity;
import com.quatalix.edp.db.sercurity.service.DataFieldSecurityService;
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
@RequestMapping("/api/field/policy")
public class DataFieldSecurityController {

  /**
   * The sole collaborator; every read, save and delete goes through it.
   */
  @Autowired
  private DataFieldSecurityService dataFieldSecurityService;

  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<DataFieldSecurity>> saveDataFieldSecurity(
      @RequestBody DataFieldSecurity dataFieldSecurity) {
    ResponseWrapper<DataFieldSecurity> responseStatus = new ResponseWrapper<>();
    // The two timestamps come from two separate new Date() calls, so they can differ by a
    // millisecond; any values sent in the body are overwritten.
    dataFieldSecurity.setCreated(new Date());
    dataFieldSecurity.setModified(new Date());
    try {
      DataFieldSecurity dbDataFieldSecurity = (DataFieldSecurity) dataFieldSecurityService.save(dataFieldSecurity);
      if (null != dbDataFieldSecurity) {
        responseStatus.setData(dbDataFieldSecurity);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save DataFieldSecurity sucessfully");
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

  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<DataFieldSecurity>> updateDataFieldSecurity(
      @RequestBody DataFieldSecurity dataFieldSecurity) {
    ResponseWrapper<DataFieldSecurity> responseStatus = new ResponseWrapper<>();
    // Only modified is refreshed; created travels from the body unchanged into save.
    dataFieldSecurity.setModified(new Date());
    try {
      // Same save as creation; a null return is reported as FAIL and an exception goes to the
      // catch.
      DataFieldSecurity dbDataFieldSecurity = (DataFieldSecurity) dataFieldSecurityService.save(dataFieldSecurity);
      if (null != dbDataFieldSecurity) {
        responseStatus.setData(dbDataFieldSecurity);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update DataFieldSecurity  sucessfully");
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
   * The id binds to a primitive long, so Spring fails a non-numeric id during conversion, before
   * this method runs.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<DataFieldSecurity>> getDataFieldSecurityById(@PathVariable("id") long id)
      throws Exception {
    ResponseWrapper<DataFieldSecurity> responseStatus = new ResponseWrapper<>();
    try {
      DataFieldSecurity dbDataFieldSecurity = dataFieldSecurityService.findById(id);
      if (null != dbDataFieldSecurity) {
        responseStatus.setData(dbDataFieldSecurity);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataFieldSecurity info");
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
   * The mapping value has no leading slash; Spring still resolves it under the class prefix as
   * /api/field/policy/loadByStoreAndPolicy, and both query parameters are required.
   */
  @RequestMapping(value = "loadByStoreAndPolicy", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<DataFieldSecurity>>> getDataBystoreAndPolicy(
      @RequestParam(value = "policyId", required = true) Long policyId,
      @RequestParam(value = "storeId", required = true) Long storeId)
      throws Exception {
    ResponseWrapper<List<DataFieldSecurity>> responseStatus = new ResponseWrapper<>();
    try {
      // policyId is passed as the first argument and storeId as the second argument of
      // findByIdPolicyIdAndIdFieldId; an empty result is reported as FAIL.
      List<DataFieldSecurity> dbDataFieldSecurities = dataFieldSecurityService.findByIdPolicyIdAndIdFieldId(policyId, storeId);
      if (!dbDataFieldSecurities.isEmpty()) {
        responseStatus.setData(dbDataFieldSecurities);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataStoreSecurity info");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("No data found.");
      }
    } catch (Exception e) {
      // Any exception from the lookup, including one from a null list reaching isEmpty, ends here
      // as FAIL with its message.
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * GET on the bare path returns every grant; an empty table is reported as FAIL, not as an empty
   * success.
   */
  @RequestMapping(method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<DataFieldSecurity>>> getAllDataFieldSecurity() throws Exception {
    ResponseWrapper<List<DataFieldSecurity>> responseStatus = new ResponseWrapper<>();
    try {
      List<DataFieldSecurity> dbDataFieldSecurities = dataFieldSecurityService.findAll();
      if (!dbDataFieldSecurities.isEmpty()) {
        responseStatus.setData(dbDataFieldSecurities);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("DataFieldSecurity info");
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
   * The id binds to a boxed Long here, unlike the GET by id, but Spring still converts it before
   * the method runs.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<DataFieldSecurity>> deleteDataFieldSecurity(@PathVariable("id") Long id) {
    ResponseWrapper<DataFieldSecurity> responseStatus = new ResponseWrapper<>();
    try {
      // The id is the secured object's; the grant found for it is deleted (none found fails).
      dataFieldSecurityService.delete(dataFieldSecurityService.findById(id));
      // SUCCESS is set only when both the lookup and the delete return without throwing; an
      // exception from either is reported as FAIL below.
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete DataFieldSecurity sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }
}
