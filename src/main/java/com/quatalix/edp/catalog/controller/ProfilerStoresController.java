/*
 * Serves HTTP create, update, list, fetch-by-id and delete for profiler store records, plus a
 * lookup by a profile name passed as a query parameter. Each handler delegates to the injected
 * stores service and wraps the result in a ResponseWrapper. Null or empty results, and any
 * exception, become FAIL with a message; otherwise the status is SUCCESS with the data attached.
 * Every response is sent as HTTP 200, so clients must check the wrapper status.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.dto.ProfilerStores;
import com.quatalix.edp.db.repository.data.ProfilerStoresService;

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
 * The base path is /api/profiler/store; the literal /find segment takes precedence over /{id} for
 * GET, so the two lookups do not collide.
 */
@RestController
@RequestMapping("/api/profiler/store")
public class ProfilerStoresController {

	/**
	 * Spring injects this service, and it is the only dependency every handler calls.
	 */
	@Autowired
	private ProfilerStoresService profilerStoresService;
	
	/**
	 * Create sets created and modified to the current time before the save call, discarding any
	 * timestamps in the request body.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<ProfilerStores>> saveProfilerStores(@RequestBody ProfilerStores profilerstores) {
		ResponseWrapper<ProfilerStores> responseStatus = new ResponseWrapper<>();
		profilerstores.setCreated(new Date());
		profilerstores.setModified(new Date());
		try {
			ProfilerStores dbProfilerStores = profilerStoresService.save(profilerstores);
			// A null return from save reports "failed to save"; an exception reports its own
			// message instead.
			if (dbProfilerStores != null) {
				responseStatus.setData(dbProfilerStores);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save  ProfilerStores sucessfully");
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
	 * Update goes through the same save as create, but only modified is reset here, so created
	 * comes from the client payload unchanged.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<ProfilerStores>> updateProfilerStores(@RequestBody ProfilerStores profilerstores) {
		ResponseWrapper<ProfilerStores> responseStatus = new ResponseWrapper<>();
		try {
			profilerstores.setModified(new Date());
			ProfilerStores data = profilerStoresService.save(profilerstores);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update  ProfilerStores  sucessfully");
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
	 * No stores found is treated as FAIL with "No data found.", the same status a service
	 * exception would produce.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<ProfilerStores>>> getAllProfilerStores() throws Exception {
		ResponseWrapper<List<ProfilerStores>> responseStatus = new ResponseWrapper<>();
		try {
			List<ProfilerStores> dbdata =  profilerStoresService.findAll();
			if (!dbdata.isEmpty()) {
				responseStatus.setData(dbdata);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage(" ProfilerStores info");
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
	 * The handler is reachable only with an Accept header of application/json, and the id path
	 * segment must convert to a long.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<ProfilerStores>> getProfilerStoresByid(@PathVariable long id)throws DbException {
		ResponseWrapper<ProfilerStores> response = new ResponseWrapper<>();
		try {		
			ProfilerStores data = profilerStoresService.findById(id);
			// A null from findById is reported as FAIL with the fixed not-found message.
			if (data != null) {
				response.setData(data);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage(" ProfilerStores founds");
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
	 * Deletion is reported as SUCCESS whenever deleteById returns normally; the wrapper data stays
	 * unset.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<ProfilerStores>> deleteProfilerStores(@PathVariable("id") long id) {
		ResponseWrapper<ProfilerStores> responseStatus = new ResponseWrapper<>();
		try {
			profilerStoresService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete  ProfilerStores sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * The profile query parameter is a name string passed as-is to findByProfileName, for example
	 * GET /api/profiler/store/find?profile=sales. It is required by default, so Spring answers a
	 * request without it with a 400 before this method runs.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/find")
	public ResponseEntity<ResponseWrapper<List<ProfilerStores>>> findProfileStoreByProfile(@RequestParam(name = "profile") String profile) throws Exception {
		ResponseWrapper<List<ProfilerStores>> responseStatus = new ResponseWrapper<>();
		try {
			List<ProfilerStores> data =  profilerStoresService.findByProfileName(profile);
			// An empty match list is reported as FAIL, so a FAIL here may mean only that no store
			// matched the given name.
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("ProfilerStores user info");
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
