/*
 * Serves /api/dashboard with create, update, list, fetch-by-id and delete endpoints for dashboards
 * through DashboardService. Further endpoints list a dashboard's panel items and reorder them
 * through DashboardPanelItemService. Each handler fills a new ResponseWrapper with data, a SUCCESS
 * or FAIL status and a message, catches every exception into FAIL with that exception's message,
 * and always answers HTTP 200. Reordering reads each item by id, sets its new sequence and saves
 * it back, one item at a time.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.Dashboard;
import com.quatalix.edp.api.data.modal.DashboardPanelItemSequence;
import com.quatalix.edp.api.data.service.DashboardPanelItemService;
import com.quatalix.edp.api.data.service.DashboardService;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.DashboardException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.dto.DashboardPanelItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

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
@RequestMapping("/api/dashboard")
public class DashboardController {


	/**
	 * Used by the panel-item listing and by the sequence update.
	 */
	@Autowired
	private DashboardPanelItemService dashboardPanelItemService;
	@Autowired
	private DashboardService dashboardService;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Dashboard>> saveDashboard(@RequestBody Dashboard dashboard) {

		ResponseWrapper<Dashboard> responseStatus = new ResponseWrapper<Dashboard>();

		// Creation and modification times are stamped by the server, overriding values from the
		// body; the two calls may differ by a millisecond.
		dashboard.setCreated(new Date());
		dashboard.setModified(new Date());

		try {

			Dashboard dbDashboard = dashboardService.save(dashboard);

			// A null save result is reported as FAIL rather than thrown.
			if (dbDashboard != null) {
				responseStatus.setData(dbDashboard);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Dashboard sucessfully");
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
	public ResponseEntity<ResponseWrapper<Dashboard>> updateDashboard(@RequestBody Dashboard dashboard) {

		ResponseWrapper<Dashboard> responseStatus = new ResponseWrapper<Dashboard>();

		try {
			// Only modified is refreshed on update; created is saved as the body carries it.
			dashboard.setModified(new Date());
			Dashboard dbDashboard = dashboardService.save(dashboard);

			if (dbDashboard != null) {
				responseStatus.setData(dbDashboard);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Dashboard  sucessfully");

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
	public ResponseEntity<ResponseWrapper<List<Dashboard>>> getAllDashboard() throws Exception {

		ResponseWrapper<List<Dashboard>> responseStatus = new ResponseWrapper<List<Dashboard>>();

		try {
			List<Dashboard> dbDashboards = dashboardService.findAll();

			// An empty list gives FAIL "No data found." with no data.
			if (!dbDashboards.isEmpty()) {
				responseStatus.setData(dbDashboards);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Dashboard info");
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
	 * Spring treats an Accept header condition like produces of application/json, so only requests
	 * that accept JSON match; for example, GET /api/dashboard/12 loads dashboard 12.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Dashboard>> getDashboardById(@PathVariable long id)
			throws DbException {
		
		ResponseWrapper<Dashboard> response = new ResponseWrapper<Dashboard>();
		try {
			Dashboard dashboard = dashboardService.findById(id);
			// A null from findById is reported as FAIL rather than as an error status.
			if (dashboard != null) {
				response.setData(dashboard);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("dashboard founds");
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
	 * Without a leading slash Spring still resolves this to
	 * /api/dashboard/getDashboardPanelByDashboard, and for GET the literal path is preferred over
	 * the /{id} pattern.
	 */
	@RequestMapping(method = RequestMethod.GET, value="getDashboardPanelByDashboard")
	public ResponseEntity<ResponseWrapper<List<DashboardPanelItem>>> getDashboardPanelByDashboard(@RequestParam("dashboardId")Long dashboardId) throws Exception {

		ResponseWrapper<List<DashboardPanelItem>> responseStatus = new ResponseWrapper<List<DashboardPanelItem>>();

		try {
			// Items come from DashboardPanelItemService as DashboardPanelItem objects from the
			// db.dto package, not from DashboardService.
			List<DashboardPanelItem> dbDashboardItem = dashboardPanelItemService.findByDashboardId(dashboardId);

			if (!dbDashboardItem.isEmpty()) {
				responseStatus.setData(dbDashboardItem);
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

	@RequestMapping(value="/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Dashboard>> deleteDashboard(@PathVariable("id")long id) {

		ResponseWrapper<Dashboard> responseStatus = new ResponseWrapper<Dashboard>();

		try {
			// Success means only that deleteById returned without throwing.
			dashboardService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Dashboard sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Spring treats a Content-type header condition as consumes application/json, so the body must
	 * be sent as JSON to match.
	 */
	@RequestMapping(headers = "Content-type=application/json", method = RequestMethod.POST, value = "/updateItemSequences")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<String>> updateItemSequences(
			@RequestBody DashboardPanelItemSequence sequences) throws DashboardException {
		ResponseWrapper<String> responseStatus = new ResponseWrapper<String>();
		try {

			dashboardPanelItemService.findByDashboardId(sequences.getDashboardId());
			// Each map entry pairs an item id with its new sequence; for example, {5=1, 9=2} sets
			// item 5 to sequence 1 and item 9 to sequence 2, each saved by its own call.
			for (Map.Entry<Long, Integer> entry : sequences.getIdToSequenceMap().entrySet()) {

				// Unboxes the Long key; a null key throws NullPointerException, which is caught
				// below as FAIL.
				long id = entry.getKey();
				DashboardPanelItem dashboardItem = dashboardPanelItemService.findById(id);
				// Ids with no matching item are skipped without error.
				if (dashboardItem != null) {
					dashboardItem.setSequence(entry.getValue());
					dashboardPanelItemService.save(dashboardItem);
				}
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("update sucessfully");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
}
