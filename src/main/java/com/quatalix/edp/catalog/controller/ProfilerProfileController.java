/*
 * Exposes create, update, list, fetch-by-id and delete over HTTP for profiler profile records, and
 * each handler hands the request straight to the injected service. Every handler builds a fresh
 * ResponseWrapper, sets SUCCESS or FAIL with a message, and returns it inside an HTTP 200. Callers
 * must therefore read the wrapper status, not the HTTP code, to tell success from failure. Each
 * handler catches exceptions from the service and copies their message into the wrapper with a
 * trailing period.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.dto.ProfilerProfile;
import com.quatalix.edp.db.repository.data.ProfilerProfileService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * All handlers share the base path /api/profiler/profile; the HTTP method and the optional /{id}
 * suffix pick which one runs.
 */
@RestController
@RequestMapping("/api/profiler/profile")
public class ProfilerProfileController {

	/**
	 * This is the only collaborator for every handler; Spring injects it, and the controller keeps
	 * no state of its own between requests.
	 */
	@Autowired
	private ProfilerProfileService profilerProfileService;
	
	/**
	 * Create stamps both timestamps on the incoming body before saving, so any created or modified
	 * value the client sends is overwritten.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<ProfilerProfile>> saveProfilerProfile(@RequestBody ProfilerProfile profilerProfile) {
		ResponseWrapper<ProfilerProfile> responseStatus = new ResponseWrapper<>();
		profilerProfile.setCreated(new Date());
		profilerProfile.setModified(new Date());
		try {
			ProfilerProfile dbProfilerProfile = profilerProfileService.save(profilerProfile);
			// A null from save counts as a failed save, while a thrown exception goes through the
			// catch below; both give FAIL with no data attached.
			if (dbProfilerProfile != null) {
				responseStatus.setData(dbProfilerProfile);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save  ProfilerProfile sucessfully");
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
	 * Update uses the same service save call as create; only modified is refreshed here, so
	 * created keeps whatever value the client put in the body.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<ProfilerProfile>> updateprofilerProfile(@RequestBody ProfilerProfile profilerProfile) {
		ResponseWrapper<ProfilerProfile> responseStatus = new ResponseWrapper<>();
		try {
			profilerProfile.setModified(new Date());
			ProfilerProfile data = profilerProfileService.save(profilerProfile);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update  ProfilerProfile  sucessfully");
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
	 * An empty list is reported as FAIL with "No data found.", so a FAIL from this endpoint can
	 * mean either no rows or a service error, and only the message tells them apart.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<ProfilerProfile>>> getAllprofilerProfile() throws Exception {
		ResponseWrapper<List<ProfilerProfile>> responseStatus = new ResponseWrapper<>();
		try {
			List<ProfilerProfile> dbdata =  profilerProfileService.findAll();
			if (!dbdata.isEmpty()) {
				responseStatus.setData(dbdata);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage(" ProfilerProfile info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception ex) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(ex.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * This handler only matches requests whose Accept header is application/json; the id binds as
	 * a primitive long, so a non-numeric path segment fails binding before the method runs.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<ProfilerProfile>> getProfilerProfileByid(@PathVariable long id)throws DbException {
		ResponseWrapper<ProfilerProfile> response = new ResponseWrapper<>();
		try {
			ProfilerProfile data = profilerProfileService.findById(id);
			if (data != null) {
				response.setData(data);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage(" ProfilerProfile founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception exp) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(exp.getMessage() + ".");
			response.setDetailedMessage(exp.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}
	
	/**
	 * SUCCESS is reported whenever deleteById returns without throwing, and no data is attached to
	 * the response.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<ProfilerProfile>> deleteProfilerProfile(@PathVariable("id") long id) {
		ResponseWrapper<ProfilerProfile> responseStatus = new ResponseWrapper<>();
		try {
			profilerProfileService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete  ProfilerProfile sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	
}
