/*
 * Exposes create, update, list, fetch-by-id and delete for activity records over HTTP under
 * /api/activity. Each handler hands the work to the injected service and packs the outcome into a
 * ResponseWrapper. Every handler catches exceptions itself and always answers HTTP 200, so callers
 * must read the wrapper's status (SUCCESS or FAIL) and message rather than the HTTP code. Create
 * and update both call the service's save and differ only in which timestamps the controller
 * stamps first.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.dto.DbActivity;
import com.quatalix.edp.db.service.DbActivityService;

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

@RestController
@RequestMapping("/api/activity")
public class DbActivityController  {

	@Autowired
	private DbActivityService dbActivityService;
	
	/**
	 * Stamps timestamp and modified from the server clock before saving, which replaces any values
	 * sent in the body; the two calls build separate Date objects, so they can differ by a
	 * millisecond. A null result from save is reported as FAIL with no data. A thrown exception
	 * becomes FAIL with its message plus a trailing period, for example "duplicate key.".
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DbActivity>> saveDbActivity(
			@RequestBody DbActivity dbActivity) {
		ResponseWrapper<DbActivity> responseStatus = new ResponseWrapper<DbActivity>();
		dbActivity.setTimestamp(new Date());
		dbActivity.setModified(new Date());
		try {

			DbActivity savedActivity = dbActivityService.save(dbActivity);

			if (savedActivity != null) {
				responseStatus.setData(savedActivity);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DbActivity sucessfully");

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
	 * Only modified is refreshed here, and timestamp and every other field are passed to save
	 * exactly as the body sent them, so a client that omits timestamp passes null. Because this
	 * uses the same save as creation, whether a record is inserted or updated is decided in the
	 * service, not here.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DbActivity>> updateDbActivity(
			@RequestBody DbActivity dbActivity) {
		ResponseWrapper<DbActivity> responseStatus = new ResponseWrapper<DbActivity>();
		try {

			dbActivity.setModified(new Date());
			DbActivity savedActivity = dbActivityService.save(dbActivity);

			if (savedActivity != null) {
				responseStatus.setData(savedActivity);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DbActivity  sucessfully");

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
	 * An empty list is reported as FAIL with "No data found." and no data, the same status an
	 * exception gives, so only the message tells an empty store apart from an error.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DbActivity>>> getAllDbActivity() throws Exception {
		ResponseWrapper<List<DbActivity>> responseStatus = new ResponseWrapper<List<DbActivity>>();
		try {

			List<DbActivity> dbActivities = dbActivityService.findAll();
			
			if (!dbActivities.isEmpty()) {
				responseStatus.setData(dbActivities);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DbActivity info");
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
	 * Unlike the other handlers, a failure here fills detailedMessage as well as message, both
	 * with the exception text and a period. The mapping only matches requests whose Accept header
	 * is application/json.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DbActivity>> getDbActivityById(
			@PathVariable long id) throws DbException {
		ResponseWrapper<DbActivity> response = new ResponseWrapper<DbActivity>();
		try {
			DbActivity dbActivity = dbActivityService.findById(id);
			if (dbActivity != null) {
				response.setData(dbActivity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("DbActivity founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}
	
	/**
	 * SUCCESS means only that deleteById returned without throwing; the handler does not look up
	 * the id first, so what happens for an unknown id is up to the service.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DbActivity>> deleteDbActivity(@PathVariable("id") long id) {
		ResponseWrapper<DbActivity> responseStatus = new ResponseWrapper<DbActivity>();

		try {
			dbActivityService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DbActivity sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");

		}
		return ResponseEntity.ok(responseStatus);

	}
	
	
}
