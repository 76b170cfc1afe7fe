/*
 * Serves REST endpoints under /api/Environment/profile that save, update, list, fetch by id,
 * delete by id and search by environment for EnvironmentServiceProfile records, each delegating to
 * EnvironmentServiceProfileService. Every handler answers HTTP 200 and reports the outcome in a
 * ResponseWrapper, catching exceptions and copying their message with a trailing period. Saving
 * stamps created and modified times while updating refreshes only the modified time. The list and
 * search handlers treat an empty result as FAIL with "No data found." rather than as SUCCESS with
 * empty data.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.EnvironmentServiceProfile;
import com.quatalix.edp.db.datascience.service.EnvironmentServiceProfileService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/Environment/profile")
public class EnvironmentServiceProfileController {

	/**
	 * Injected by Spring and shared by every handler in this controller.
	 */
	@Autowired
	private EnvironmentServiceProfileService environmentServiceProfileService;

	// save
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<EnvironmentServiceProfile>> saveEnvironmentServiceProfile(
			@RequestBody EnvironmentServiceProfile environmentServiceProfile) {

		ResponseWrapper<EnvironmentServiceProfile> responseStatus = new ResponseWrapper<>();
		// The timestamps are set before the try block, so an exception here is not caught into the
		// wrapper; created and modified come from two separate Date instances.
		environmentServiceProfile.setCreated(new Date());
		environmentServiceProfile.setModified(new Date());
		try {
			EnvironmentServiceProfile dbEnvironmentServiceProfile = environmentServiceProfileService.save(environmentServiceProfile);
			// A null result from save is treated as a failure rather than thrown, and the wrapper
			// then carries no data.
			if (dbEnvironmentServiceProfile != null) {
				responseStatus.setData(dbEnvironmentServiceProfile);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save  EnvironmentServiceProfile sucessfully");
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

	// update
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<EnvironmentServiceProfile>> updateEnvironmentServiceProfile(
			@RequestBody EnvironmentServiceProfile environmentServiceProfile) {

		ResponseWrapper<EnvironmentServiceProfile> responseStatus = new ResponseWrapper();

		try {
			// Here the stamping sits inside the try, so any exception it raises is reported as
			// FAIL; created is left as the request body sent it.
			environmentServiceProfile.setModified(new Date());
			EnvironmentServiceProfile data = environmentServiceProfileService.save(environmentServiceProfile);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update  EnvironmentServiceProfile  sucessfully");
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
	 * Method used to fetch all EnvironmentServiceProfile info.
	 * 
	 * @return ResponseWrapper<List<EnvironmentServiceProfile>>
	 * @throws Exception
	 */
	// list
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<EnvironmentServiceProfile>>> getAllEnvironmentServiceProfile()
			throws Exception {

		ResponseWrapper<List<EnvironmentServiceProfile>> responseStatus = new ResponseWrapper();
		try {
			List<EnvironmentServiceProfile> dbdata = environmentServiceProfileService.findAll();
			// isEmpty is called directly on the result, so a null list would raise a
			// NullPointerException that the catch below reports with its message; an empty list
			// yields FAIL, not SUCCESS with empty data.
			if (!dbdata.isEmpty()) {
				responseStatus.setData(dbdata);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage(" EnvironmentServiceProfile info");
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
	 * GET /{id} is restricted by the Accept=application/json header condition; a missing record
	 * yields FAIL with no data but still HTTP 200.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<EnvironmentServiceProfile>> getEnvironmentServiceProfileByid(
			@PathVariable long id) throws DbException {

		ResponseWrapper<EnvironmentServiceProfile> response = new ResponseWrapper<>();
		try {
			EnvironmentServiceProfile data = environmentServiceProfileService.findById(id);
			if (data != null) {
				response.setData(data);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage(" EnvironmentServiceProfile founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			// Only this handler in the controller also fills the detailed message, with the same
			// text.
			response.setDetailedMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(response);
	}
	
	
	 
	 /**
	  * DELETE /{id} reports SUCCESS whenever deleteById returns without throwing; this method does
	  * no check of its own for whether the record existed.
	  */
	 @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	    public ResponseEntity<ResponseWrapper<EnvironmentServiceProfile>> deleteEnvironmentServiceProfile(@PathVariable(value = "id") long id) {
	       
		 ResponseWrapper<EnvironmentServiceProfile> responseStatus = new ResponseWrapper();
	        try {
	        	environmentServiceProfileService.deleteById(id);
	            responseStatus.setStatus(ResponseStatus.SUCCESS);
	            responseStatus.setMessage("Delete  EnvironmentServiceProfile sucessfully");
	        } catch (Exception e) {
	            responseStatus.setStatus(ResponseStatus.FAIL);
	            responseStatus.setMessage(e.getMessage() + ".");
	        }
	        return ResponseEntity.ok(responseStatus);
	    }

	 
	 /**
	  * GET /find?env=... filters profiles by environment. Spring prefers the literal /find pattern
	  * over /{id}, so this request does not reach the id lookup; env is required by default, so a
	  * request without it is rejected before this method runs.
	  */
	 @RequestMapping(method = RequestMethod.GET, value="/find")
		public ResponseEntity<ResponseWrapper<List<EnvironmentServiceProfile>>> findEnvironmentServiceProfileByEnv(@RequestParam("env") String env)
				throws Exception {

			ResponseWrapper<List<EnvironmentServiceProfile>> responseStatus = new ResponseWrapper();

			try {
				// A non-empty list is returned as SUCCESS and an empty one as FAIL, so a client
				// tells "no match" from a caught exception only by the message text.
				List<EnvironmentServiceProfile> data = environmentServiceProfileService.findByEnv(env);
				if (!data.isEmpty()) {
					responseStatus.setData(data);
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("EnvironmentServiceProfile  info");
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


}
