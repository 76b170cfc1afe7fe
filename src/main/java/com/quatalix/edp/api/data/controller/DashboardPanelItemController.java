/*
 * Exposes create, update, read-one, list and delete endpoints for dashboard panel items under
 * /api/DashboardPanelItem/panel, handing each request to DashboardPanelItemService and wrapping
 * the outcome in a ResponseWrapper. Exceptions thrown inside each try block are caught and turned
 * into a FAIL status carrying the exception message, and every handler returns HTTP 200. Clients
 * must therefore read the wrapper status, not the HTTP code, to detect failure. POST and PUT both
 * call the same service save method and differ only in which timestamps they stamp beforehand.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.service.DashboardPanelItemService;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.dto.DashboardPanelItem;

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
 * DashBoard Controller 
 *
 */
@RestController
@RequestMapping(value = "/api/DashboardPanelItem/panel")
public class DashboardPanelItemController {

	/**
	 * Injected service through which every handler reads and writes panel items; the controller
	 * holds no other state.
	 */
	@Autowired
	private DashboardPanelItemService dashboardPanelItemService;
      

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DashboardPanelItem>> saveDashboard(@RequestBody DashboardPanelItem dashboardPanelItem) {

		ResponseWrapper<DashboardPanelItem> responseStatus = new ResponseWrapper<DashboardPanelItem>();

		// Both timestamps are stamped here, outside the try, so any client-sent created or
		// modified value is overwritten; the two separate Date calls can differ by a millisecond.
		dashboardPanelItem.setCreated(new Date());
		dashboardPanelItem.setModified(new Date());
		try {
			DashboardPanelItem dbPanelItem = dashboardPanelItemService.save(dashboardPanelItem);

			// A null result from save is reported as a FAIL with a generic message and no data,
			// rather than as an exception.
			if (dbPanelItem != null) {
				responseStatus.setData(dbPanelItem);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DashboardPanelItem sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// The message is the exception text plus a period, so an exception with no message
			// produces "null." through string concatenation.
			responseStatus.setMessage(e.getMessage() + ".");
		}
		// HTTP 200 is returned on success and failure alike; only the wrapper status distinguishes
		// them.
		return ResponseEntity.ok(responseStatus);

	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DashboardPanelItem>> updateDashboard(@RequestBody DashboardPanelItem dashboardPanelItem) {

		ResponseWrapper<DashboardPanelItem> responseStatus = new ResponseWrapper<DashboardPanelItem>();
		try {
			// Only modified is refreshed; created is left as the request body carried it, so the
			// caller decides what is saved for it.
			dashboardPanelItem.setModified(new Date());
			DashboardPanelItem dbPanelItem = dashboardPanelItemService.save(dashboardPanelItem);
			
			if (dbPanelItem != null) {
				responseStatus.setData(dbPanelItem);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DashboardPanelItem  sucessfully");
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
	 * The headers condition limits this mapping to requests sending Accept application/json.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DashboardPanelItem>> getDashboardPanelItem(@PathVariable long id)
			throws DbException {

		ResponseWrapper<DashboardPanelItem> response = new ResponseWrapper<DashboardPanelItem>();

		try {

			DashboardPanelItem dashboardPanelItem = dashboardPanelItemService.findById(id);

			// A null from findById means no row for the id and is reported as FAIL.
			if (dashboardPanelItem != null) {
				response.setData(dashboardPanelItem);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data stors founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			// Unlike the other handlers here, this one also copies the exception text into
			// detailedMessage.
			response.setDetailedMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(response);
	}

	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DashboardPanelItem>>> getAllDashboard() throws Exception {

		ResponseWrapper<List<DashboardPanelItem>> responseStatus = new ResponseWrapper<List<DashboardPanelItem>>();
		try {
			List<DashboardPanelItem> dbPanelItems = dashboardPanelItemService.findAll();
			// An empty list is reported as FAIL "No data found." instead of SUCCESS with an empty
			// list; a null list would throw here and reach the catch below.
			if (!dbPanelItems.isEmpty()) {

				responseStatus.setData(dbPanelItems);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DashboardPanelItem info");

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

	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DashboardPanelItem>> deleteDashboard(@PathVariable("id") long id) {

		ResponseWrapper<DashboardPanelItem> responseStatus = new ResponseWrapper<DashboardPanelItem>();

		try {
			// Success is reported whenever deleteById returns without throwing; no existence check
			// for the id is made in this handler.
			dashboardPanelItemService.deleteById(id);
			
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DashboardPanelItem sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);

	}

}
