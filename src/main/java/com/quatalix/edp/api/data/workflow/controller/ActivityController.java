/*
 * Exposes REST endpoints under /api/data/activity that create, update, read and delete activities
 * and list activity types, each delegating to ActivityService. Every handler wraps its outcome in
 * a ResponseWrapper marked SUCCESS or FAIL with a message. The HTTP code is 200 either way, so
 * callers must read the wrapper status rather than the HTTP code. Service exceptions are caught,
 * and their message followed by a period becomes the wrapper message.
 */
package com.quatalix.edp.api.data.workflow.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.workflow.entity.Activity;
import com.quatalix.edp.db.workflow.entity.ActivitySelector;
import com.quatalix.edp.db.workflow.entity.ActivityType;
import com.quatalix.edp.db.workflow.service.ActivityService;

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
@RequestMapping(value = "/api/data/activity")
public class ActivityController {
	
	@Autowired private ActivityService activityService; 
	

	/**
	 * Stamps both created and modified with the current time before saving, overwriting whatever
	 * the request body carried. A null result from the service is reported as FAIL.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Activity>> save(@RequestBody Activity activity) {
		ResponseWrapper<Activity> responseStatus = new ResponseWrapper<Activity>();
		activity.setCreated(new Date());
		activity.setModified(new Date());
		try {
			Activity data = activityService.save(activity);
			if (data !=null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Activity sucessfully");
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
	 * Only modified is refreshed, so the created value sent by the client is passed to the same
	 * save call used for creation as given.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Activity>> update(@RequestBody Activity activity) {
		ResponseWrapper<Activity> responseStatus = new ResponseWrapper<Activity>();
		try {
			activity.setModified(new Date());
			Activity data = this.activityService.save(activity);
			if (data !=null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Activity  sucessfully");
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
	 * Returns selector objects rather than full activities. An empty list is reported as FAIL with
	 * "No data found." and no data.
	 */
	@RequestMapping(value = "/getAll", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<ActivitySelector>>> getAll() throws Exception {
		ResponseWrapper<List<ActivitySelector>> responseStatus = new ResponseWrapper<List<ActivitySelector>>();
		try {
			List<ActivitySelector> data = activityService.getActivities();
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Activity info");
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
	 * Only requests accepting application/json match. A missing activity gives FAIL, and an
	 * exception fills both message and detailedMessage with the same text.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Activity>> getById(@PathVariable long id) throws DbException {
		ResponseWrapper<Activity> response = new ResponseWrapper<Activity>();
		try {
			Activity activity = activityService.findById(id);
			
			if (activity != null) {
				response.setData(activity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Activity founds");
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
	 * SUCCESS means only that deleteById returned without throwing; no lookup is done first.
	 */
	@RequestMapping(value="/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Activity>> delete(@PathVariable("id") long id) {
		ResponseWrapper<Activity> responseStatus = new ResponseWrapper<Activity>();
		try {
			activityService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Activity sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);

	}
	
	/**
	 * Takes no parameters and lists every activity type under /type/getAll. An empty list is
	 * reported as FAIL.
	 */
	@RequestMapping(method = RequestMethod.GET, value="/type/getAll")
	public ResponseEntity<ResponseWrapper<List<ActivityType>>> findByFlowId() throws Exception {
		ResponseWrapper<List<ActivityType>> responseStatus = new ResponseWrapper<List<ActivityType>>();
		try {
			List<ActivityType> data = activityService.getActivityTypes();
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data found");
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
