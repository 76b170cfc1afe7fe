/*
 * Serves /api/dashboard/group with create, update, list and delete endpoints for dashboard groups
 * backed by DashBoardGroupService. One further lookup lists the dashboards of a group through
 * DashboardService. Each handler wraps the service outcome in a new ResponseWrapper with a SUCCESS
 * or FAIL status and a message, and turns any exception into FAIL with the exception's message.
 * All responses are returned as HTTP 200, so the wrapper status is the only failure signal. Create
 * stamps both timestamps, while update refreshes only the modified one.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.DashBoardGroup;
import com.quatalix.edp.api.data.modal.Dashboard;
import com.quatalix.edp.api.data.service.DashBoardGroupService;
import com.quatalix.edp.api.data.service.DashboardService;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;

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
@RequestMapping("/api/dashboard/group")
public class DashBoardGroupController {

	@Autowired
	private DashBoardGroupService dashBoardGroupService;
	/**
	 * Used only by the group-to-dashboards lookup; the group service does not serve that query
	 * here.
	 */
	@Autowired
	private DashboardService dashboardService;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DashBoardGroup>> saveDashBoardGroup(@RequestBody DashBoardGroup dashBoardGroup) {

		ResponseWrapper<DashBoardGroup> responseStatus = new ResponseWrapper<DashBoardGroup>();

		// Server time overrides any timestamps in the request body; the two new Date() calls are
		// separate and may differ slightly.
		dashBoardGroup.setCreated(new Date());
		dashBoardGroup.setModified(new Date());

		try {

			DashBoardGroup dbDashBoardGroup = dashBoardGroupService.save(dashBoardGroup);

			// A null result from save is treated as a failed save, not as an exception.
			if (dbDashBoardGroup != null) {
				responseStatus.setData(dbDashBoardGroup);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DashBoardGroup sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// A null exception message becomes "null." through string concatenation.
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DashBoardGroup>> updateDashBoardGroup(@RequestBody DashBoardGroup dashBoardGroup) {

		ResponseWrapper<DashBoardGroup> responseStatus = new ResponseWrapper<DashBoardGroup>();

		try {
			// Only modified is refreshed; created is passed to save exactly as the body carries
			// it.
			dashBoardGroup.setModified(new Date());
			DashBoardGroup dbDashBoardGroup = dashBoardGroupService.save(dashBoardGroup);

			if (dbDashBoardGroup != null) {
				responseStatus.setData(dbDashBoardGroup);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DashBoardGroup  sucessfully");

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


	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DashBoardGroup>>> getAllDashBoardGroup() throws Exception {

		ResponseWrapper<List<DashBoardGroup>> responseStatus = new ResponseWrapper<List<DashBoardGroup>>();

		try {
			List<DashBoardGroup> dbDashBoardGroups = dashBoardGroupService.findAll();

			// An empty list yields FAIL "No data found." and leaves data unset.
			if (!dbDashBoardGroups.isEmpty()) {
				responseStatus.setData(dbDashBoardGroups);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DashBoardGroup info");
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
	 * Served at /api/dashboard/group/getDashboardByGroup?groupId=...; groupId is a boxed Long
	 * bound from the request parameter before the query runs.
	 */
	@RequestMapping(method = RequestMethod.GET, value="/getDashboardByGroup")
	public ResponseEntity<ResponseWrapper<List<Dashboard>>> getAllDashboardItemByGroupId(@RequestParam("groupId")Long groupId) throws Exception {

		ResponseWrapper<List<Dashboard>> responseStatus = new ResponseWrapper<List<Dashboard>>();

		try {
			// The query goes through DashboardService by group id, so the returned items are
			// Dashboard objects rather than groups.
			List<Dashboard> dbDashboards = dashboardService.findByGroupId(groupId);

			if (!dbDashboards.isEmpty()) {
				responseStatus.setData(dbDashboards);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DashBoards info");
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
	 * The id is taken from the path; for example, DELETE /api/dashboard/group/7 passes 7 to
	 * deleteById.
	 */
	@RequestMapping(value="/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DashBoardGroup>> deleteDashBoardGroup(@PathVariable("id")long id) {

		ResponseWrapper<DashBoardGroup> responseStatus = new ResponseWrapper<DashBoardGroup>();

		try {
			dashBoardGroupService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			// Success only means deleteById returned without throwing; whether a row existed is
			// not checked here.
			responseStatus.setMessage("Delete DashBoardGroup sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}
	
}
