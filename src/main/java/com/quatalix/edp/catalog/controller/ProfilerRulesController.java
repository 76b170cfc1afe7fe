/*
 * Provides HTTP create, update, list, fetch-by-id and delete for profiler rule records, plus a
 * lookup filtered by a profileId request parameter. Each handler calls the injected rules service
 * and follows one pattern: build a ResponseWrapper, mark SUCCESS when the result is non-null or
 * non-empty, mark FAIL otherwise, and return it with HTTP 200. Service exceptions never leave a
 * handler; their message plus a period becomes the wrapper message. As a result, the HTTP status
 * is always 200 and the outcome lives only in the wrapper.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.dto.ProfilerRules;
import com.quatalix.edp.db.repository.data.ProfilerRulesService;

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

/**
 * The base path is /api/profiler/rule; GET requests split between the collection root, the literal
 * /find and the /{id} pattern.
 */
@RestController
@RequestMapping("/api/profiler/rule")
public class ProfilerRulesController {

	/**
	 * The single service behind every handler is injected by Spring; no per-request state is kept
	 * in this controller.
	 */
	@Autowired
	private ProfilerRulesService profilerRulesService;
	
	/**
	 * Create overwrites created and modified with the current time before saving, whatever the
	 * client sent.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<ProfilerRules>> save(@RequestBody ProfilerRules profilerRules) {
		ResponseWrapper<ProfilerRules> responseStatus = new ResponseWrapper<>();
		profilerRules.setCreated(new Date());
		profilerRules.setModified(new Date());
		try {
			ProfilerRules dbProfilerRules = profilerRulesService.save(profilerRules);
			// A null return from save is reported as "failed to save"; exceptions instead surface
			// their own message through the catch.
			if (dbProfilerRules != null) {
				responseStatus.setData(dbProfilerRules);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save ProfilerRules sucessfully");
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
	 * Update calls the same save as create but refreshes only modified, so created is taken as
	 * given in the request body.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<ProfilerRules>> update(@RequestBody ProfilerRules profilerRules) {
		ResponseWrapper<ProfilerRules> responseStatus = new ResponseWrapper<>();
		try {
			profilerRules.setModified(new Date());
			ProfilerRules data = profilerRulesService.save(profilerRules);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update ProfilerRules  sucessfully");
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
	 * An empty result gives FAIL with "No data found." rather than SUCCESS with an empty list.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<ProfilerRules>>> getAll() throws Exception {
		ResponseWrapper<List<ProfilerRules>> responseStatus = new ResponseWrapper<>();
		try {
			List<ProfilerRules> dbProfilerRules =  profilerRulesService.findAll();
			if (!dbProfilerRules.isEmpty()) {
				responseStatus.setData(dbProfilerRules);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("ProfilerRules info");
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
	 * This handler matches only requests with Accept application/json; the path id must parse as a
	 * long, or binding fails before this method is entered.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<ProfilerRules>> getById(@PathVariable long id)throws DbException {
		ResponseWrapper<ProfilerRules> response = new ResponseWrapper<>();
		try {
			
			ProfilerRules ProfilerRules = profilerRulesService.findById(id);
			// A null lookup result means no rule has that id, which yields FAIL with no data.
			if (ProfilerRules != null) {
				response.setData(ProfilerRules);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("ProfilerRules founds");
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
	 * Success here only means deleteById did not throw; the response carries no data.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<ProfilerRules>> delete(@PathVariable("id") long id) {
		ResponseWrapper<ProfilerRules> responseStatus = new ResponseWrapper<>();
		try {
			profilerRulesService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete ProfilerRules sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	
	/**
	 * Spring prefers the literal /find over the /{id} pattern, so GET
	 * /api/profiler/rule/find?profileId=5 reaches this method and not getById. The profileId
	 * parameter is required by default, so Spring rejects a request without it with a 400 before
	 * this code runs.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/find")
	public ResponseEntity<ResponseWrapper<List<ProfilerRules>>> findByProfileIdId(@RequestParam(name = "profileId") Long profileId) throws Exception {
		ResponseWrapper<List<ProfilerRules>> responseStatus = new ResponseWrapper<>();
		try {
			
			List<ProfilerRules> data =  profilerRulesService.findByProfileId(profileId);
			// As in getAll, an empty match list is reported as FAIL with "No data found.", not as
			// SUCCESS with no rows.
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data found");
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
	

	
}
