/*
 * REST endpoints under /api/store/policy/rule for DataStoreSecurityRule records, each forwarding
 * to the injected DataStoreSecurityRuleService and wrapping the outcome in a ResponseWrapper.
 * Create and update set timestamps on the incoming entity and both call save; reads distinguish a
 * found record or non-empty list (SUCCESS) from a null or empty result (FAIL). Any Exception is
 * caught and turned into FAIL with its message, and every handler answers through
 * ResponseEntity.ok. Deletion here is by path id.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.sercurity.model.DataStoreSecurityRule;
import com.quatalix.edp.db.sercurity.service.DataStoreSecurityRuleService;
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
@RequestMapping(value = "/api/store/policy/rule")
public class DataStoreSecurityRuleController {

	/**
	 * Field-injected service that all handlers in this controller delegate to.
	 */
	@Autowired
	private DataStoreSecurityRuleService dataStoreSecurityRuleService;

	/**
	 * Maps POST on the base path; both timestamps are replaced before the try block, so they are
	 * set even when save later throws.
	 */
	@RequestMapping(method = { RequestMethod.POST })
	public ResponseEntity<ResponseWrapper<DataStoreSecurityRule>> saveDataStoreSecurity(
			@RequestBody DataStoreSecurityRule dataStoreSecurityRule) {
		ResponseWrapper<DataStoreSecurityRule> responseStatus = new ResponseWrapper<>();
		dataStoreSecurityRule.setCreated(new Date());
		dataStoreSecurityRule.setModified(new Date());
		try {
			// The saved entity returned by the service, not the request object, is what goes back
			// to the client.
			DataStoreSecurityRule dbDataStoreSecurityRule = dataStoreSecurityRuleService.save(dataStoreSecurityRule);
			if (dbDataStoreSecurityRule != null) {
				responseStatus.setData(dbDataStoreSecurityRule);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DataStoreSecurityRule sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// Exception text plus a period; an exception without a message produces "null."
			// because a null reference concatenates as "null".
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * PUT reuses save and refreshes only modified; created keeps whatever value the request body
	 * carried.
	 */
	@RequestMapping(method = { RequestMethod.PUT })
	public ResponseEntity<ResponseWrapper<DataStoreSecurityRule>> updateDataStoreSecurity(
			@RequestBody DataStoreSecurityRule dataStoreSecurityRule) {
		ResponseWrapper<DataStoreSecurityRule> responseStatus = new ResponseWrapper<>();
		dataStoreSecurityRule.setModified(new Date());
		try {
			DataStoreSecurityRule dbDataStoreSecurityRule = dataStoreSecurityRuleService.save(dataStoreSecurityRule);
			if (dbDataStoreSecurityRule != null) {
				responseStatus.setData(dbDataStoreSecurityRule);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DataStoreSecurityRule  sucessfully");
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
	 * A null from findById is reported as FAIL with "No data found." and the HTTP status stays
	 * 200.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<DataStoreSecurityRule>> getDataStoreSecurityById(@PathVariable("id") long id)
			throws Exception {
		ResponseWrapper<DataStoreSecurityRule> responseStatus = new ResponseWrapper<>();
		try {
			DataStoreSecurityRule dbDataStoreSecurityRule = dataStoreSecurityRuleService.findById(id);
			if (dbDataStoreSecurityRule != null) {
				responseStatus.setData(dbDataStoreSecurityRule);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DataStoreSecurityRule info");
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
	 * Requires both storeId and policyId; a missing one makes Spring reject the request before
	 * this method runs.
	 */
	@RequestMapping(value = { "loadRuleByPolicyAndStore" }, method = { RequestMethod.GET })
	public ResponseEntity<ResponseWrapper<List<DataStoreSecurityRule>>> getDataBystoreAndPolicy(
			@RequestParam(value = "storeId", required = true) Long storeId,
			@RequestParam(value = "policyId", required = true) Long policyId
	) throws Exception {

		ResponseWrapper<List<DataStoreSecurityRule>> responseStatus = new ResponseWrapper<>();
		try {

			// Arguments go in storeId, policyId order, matching the service method name; this is
			// the reverse of the parameter order in the store policy controller.
			List<DataStoreSecurityRule> dbDataStoreSecurityRules = dataStoreSecurityRuleService.findByStoreIdAndPolicyId(storeId,policyId);
					
			// Calling isEmpty means a null list would raise NullPointerException, which the catch
			// turns into FAIL; an empty list gives FAIL with "No data found.".
			if (!dbDataStoreSecurityRules.isEmpty()) {
				responseStatus.setData(dbDataStoreSecurityRules);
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
	 * GET on the base path with no id returns every rule, or FAIL when there are none.
	 */
	@RequestMapping(method = { RequestMethod.GET })
	public ResponseEntity<ResponseWrapper<List<DataStoreSecurityRule>>> getAllDataStoreSecurity() throws Exception {

		ResponseWrapper<List<DataStoreSecurityRule>> responseStatus = new ResponseWrapper<>();
		try {
			List<DataStoreSecurityRule> dbDataStoreSecurityRules = dataStoreSecurityRuleService.findAll();
			if (!dbDataStoreSecurityRules.isEmpty()) {
				responseStatus.setData(dbDataStoreSecurityRules);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DataStoreSecurityRule info");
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
	 * Deletes by path id; SUCCESS is set only if deleteById returns without throwing, and no data
	 * is attached.
	 */
	@RequestMapping(value = "/{id}", method = { RequestMethod.DELETE })
	public ResponseEntity<ResponseWrapper<DataStoreSecurityRule>> deleteDataStoreSecurity(
			@PathVariable("id") long id) {
		ResponseWrapper<DataStoreSecurityRule> responseStatus = new ResponseWrapper<>();
		try {
			dataStoreSecurityRuleService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DataStoreSecurityRule sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
