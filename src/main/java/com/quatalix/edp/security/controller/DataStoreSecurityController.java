/*
 * REST endpoints under /api/store/policy for creating, updating, reading, listing and deleting
 * DataStoreSecurity records, each delegating to the injected DataStoreSecurityService. Every
 * handler builds a ResponseWrapper, fills its data, status and message from the service result,
 * and catches any Exception into a FAIL status with the exception message. Each handler returns
 * through ResponseEntity.ok, so a failure shows up only in the wrapper's status, not in the HTTP
 * code. Create and update stamp the request entity's dates before handing it to the same save
 * call.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.sercurity.model.DataStoreSecurity;
import com.quatalix.edp.db.sercurity.service.DataStoreSecurityService;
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
@RequestMapping(value = "/api/store/policy")
public class DataStoreSecurityController {

	/**
	 * Field-injected by Spring; it is the only collaborator, and every handler calls it exactly
	 * once inside its try block.
	 */
	@Autowired
	private DataStoreSecurityService dataStoreSecurityService;

	@RequestMapping(method = { RequestMethod.POST})
	public ResponseEntity<ResponseWrapper<DataStoreSecurity>> saveDataStoreSecurity(
			@RequestBody DataStoreSecurity dataStoreSecurity) {
		ResponseWrapper<DataStoreSecurity> responseStatus = new ResponseWrapper<>();
		// Two separate new Date() calls, so created and modified can differ by a millisecond; both
		// are overwritten here whatever the client sent.
		dataStoreSecurity.setCreated(new Date());
		dataStoreSecurity.setModified(new Date());
		try {
			DataStoreSecurity dbDataStoreSecurity = dataStoreSecurityService.save(dataStoreSecurity);
			// A null return from save is treated as a failure without an exception, so no data is
			// attached and the status becomes FAIL.
			if (dbDataStoreSecurity != null) {
				responseStatus.setData(dbDataStoreSecurity);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DataStoreSecurity sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// The message is the exception text plus a period; an exception with no message yields
			// the string "null." because concatenating a null reference prints "null".
			responseStatus.setMessage(e.getMessage() + ".");
		}

		// Built with ResponseEntity.ok in both branches and after the catch, so callers must
		// inspect the wrapper status to detect failure.
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Shares the same service save call as POST; only modified is refreshed, and created is left
	 * as supplied in the request body.
	 */
	@RequestMapping(method = {RequestMethod.PUT})
	public ResponseEntity<ResponseWrapper<DataStoreSecurity>> updateDataStoreSecurity(
			@RequestBody DataStoreSecurity dataStoreSecurity) {
		ResponseWrapper<DataStoreSecurity> responseStatus = new ResponseWrapper<>();
		dataStoreSecurity.setModified(new Date());
		try {
			DataStoreSecurity dbDataStoreSecurity = dataStoreSecurityService.save(dataStoreSecurity);
			if (dbDataStoreSecurity != null) {
				responseStatus.setData(dbDataStoreSecurity);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DataStoreSecurity  sucessfully");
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
	 * Looks up one record by the numeric path id; a null result from findById becomes FAIL with
	 * "No data found." rather than an HTTP 404.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<DataStoreSecurity>> getDataStoreSecurityById(@PathVariable("id") long id)
			throws Exception {
		ResponseWrapper<DataStoreSecurity> responseStatus = new ResponseWrapper<>();
		try {
			DataStoreSecurity dbDataStoreSecurity = dataStoreSecurityService.findById(id);
			if (dbDataStoreSecurity != null) {
				responseStatus.setData(dbDataStoreSecurity);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DataStoreSecurity info");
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
	 * Both query parameters are required, so Spring rejects the request before this method runs if
	 * either is missing.
	 */
	@RequestMapping(value = { "loadBylocationAndPolicy" }, method = { RequestMethod.GET })
	public ResponseEntity<ResponseWrapper<List<DataStoreSecurity>>> getDataStoreSecurityByArticleId(
			@RequestParam(value = "policyId", required = true) Long policyId,
			@RequestParam(value = "locationId", required = true) Long locationId) throws Exception {

		ResponseWrapper<List<DataStoreSecurity>> responseStatus = new ResponseWrapper<>();
		try {

			// policyId goes first and the locationId request parameter is passed as the second
			// argument; swapping them would query with the values reversed.
			List<DataStoreSecurity> dbDataStoreSecurities = dataStoreSecurityService.findByIdPolicyIdAndIdStoreId(policyId,
					locationId);
			// An empty list is reported as FAIL with no data; a null list would throw
			// NullPointerException here and fall into the catch.
			if (!dbDataStoreSecurities.isEmpty()) {
				responseStatus.setData(dbDataStoreSecurities);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DataStoreSecurity info");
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
	 * Same empty-list rule as the filtered query: no stored records gives FAIL rather than SUCCESS
	 * with an empty list.
	 */
	@RequestMapping(method = {  RequestMethod.GET })
	public ResponseEntity<ResponseWrapper<List<DataStoreSecurity>>> getAllDataStoreSecurity()
			throws Exception {

		ResponseWrapper<List<DataStoreSecurity>> responseStatus = new ResponseWrapper<>();
		try {
			List<DataStoreSecurity> dbDataStoreSecurities = dataStoreSecurityService.findAll();
			if (!dbDataStoreSecurities.isEmpty()) {
				responseStatus.setData(dbDataStoreSecurities);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DataStoreSecurity info");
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
	 * Deletes using the whole entity from the request body, not a path id, unlike the rule
	 * controller.
	 */
	@RequestMapping(method = {
			RequestMethod.DELETE })
	public ResponseEntity<ResponseWrapper<DataStoreSecurity>> deleteDataStoreSecurity(
			@RequestBody DataStoreSecurity dataStoreSecurity) {
		ResponseWrapper<DataStoreSecurity> responseStatus = new ResponseWrapper<>();
		try {
			dataStoreSecurityService.delete(dataStoreSecurity);
			// SUCCESS is set only after delete returns without throwing; no data is attached to
			// the response.
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DataStoreSecurity sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

}
