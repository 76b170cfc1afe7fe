/*
 * Replaces and reads the access entries of a dashboard under /api/dashboard/access. The POST
 * handler runs in one transaction: it loads the dashboard's existing entries, deletes them one by
 * one, then saves the submitted list, so the stored set is replaced by the request body. The GET
 * handler returns the entries for a dashboard id, wrapped with a SUCCESS or FAIL status and always
 * sent as HTTP 200.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.DashboardAccess;
import com.quatalix.edp.api.data.service.DashboardAccessService;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/dashboard/access")
public class DashboardAccessController {

	@Autowired
	private DashboardAccessService dashboardAccessService;

	@Transactional
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<List<DashboardAccess>>> saveDashBoardGroup(
			@RequestBody List<DashboardAccess> dashboardAccess) {

		ResponseWrapper<List<DashboardAccess>> responseStatus = new ResponseWrapper<List<DashboardAccess>>();

		// The dashboard whose entries are replaced is taken from the first element of the body.
		Long dashboardId = dashboardAccess.get(0).getDashboardId();

		List<DashboardAccess> existingAccess = dashboardAccessService.findByDashboardId(dashboardId);

		// Old entries are removed first so that the saved list replaces, rather than adds to, the
		// dashboard's access set.
		for (DashboardAccess entity : existingAccess) {
			// Delete each entity
			dashboardAccessService.deleteById(entity.getId());

		}

		try {
			List<DashboardAccess> dbDashboardAccess = dashboardAccessService.saveAll(dashboardAccess);

			if (dbDashboardAccess != null) {
				responseStatus.setData(dbDashboardAccess);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DashboardAccess sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
			// The exception is caught here, so the transaction would otherwise commit; marking it
			// rollback-only undoes the deletions above together with any partial save.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DashboardAccess>>> getAllDashBoardAcessByDashboardId(
			@RequestParam("dashboardId") Long dashboardId) throws Exception {

		ResponseWrapper<List<DashboardAccess>> responseStatus = new ResponseWrapper<List<DashboardAccess>>();

		try {
			List<DashboardAccess> dbDashboardAccess = dashboardAccessService.findByDashboardId(dashboardId);

			// An empty list is reported as FAIL "No data found." with no data.
			if (!dbDashboardAccess.isEmpty()) {
				responseStatus.setData(dbDashboardAccess);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DashboardAccess info");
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
