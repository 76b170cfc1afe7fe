/*
 * Serves REST endpoints under /api/flowInstance to create, update, fetch, list and delete flow
 * instances through FlowInstanceService. Each handler reports its outcome inside a ResponseWrapper
 * returned with HTTP 200. FAIL marks a null or empty service result and any caught exception,
 * whose message plus a period becomes the wrapper message. Unlike the other operations, listing is
 * paged and scoped to a user.
 */
package com.quatalix.edp.api.data.workflow.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.workflow.entity.FlowInstance;
import com.quatalix.edp.db.workflow.entity.FlowInstanceSelector;
import com.quatalix.edp.db.workflow.service.FlowInstanceService;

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
@RequestMapping(value = "/api/flowInstance")
public class FlowInstanceController {
	
	@Autowired private FlowInstanceService flowInstanceService; 
	

	/**
	 * Both timestamps are set to the current time before the service call, replacing any values
	 * that were sent. The instance returned by the service is echoed back as data.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<FlowInstance>> save(@RequestBody FlowInstance flowInstance) {
		ResponseWrapper<FlowInstance> responseStatus = new ResponseWrapper<FlowInstance>();
		flowInstance.setCreated(new Date());
		flowInstance.setModified(new Date());
		try {
			
			FlowInstance dbFlowInstance = flowInstanceService.save(flowInstance);
			if (dbFlowInstance !=null) {
				responseStatus.setData(dbFlowInstance);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save FlowInstance sucessfully");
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
	 * Only modified is reset; otherwise the body goes to the same save call used for creation
	 * exactly as received.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<FlowInstance>> update(@RequestBody FlowInstance flowInstance) {
		ResponseWrapper<FlowInstance> responseStatus = new ResponseWrapper<FlowInstance>();
		try {
			flowInstance.setModified(new Date());
			FlowInstance data = this.flowInstanceService.save(flowInstance);
			if (data !=null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update FlowInstance  sucessfully");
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
	 * start defaults to 0 and limit to 25, and both pass straight to the service together with
	 * userId. userId has no default, so Spring rejects a request without it before this method
	 * runs. An empty page is reported as FAIL with "No data found."
	 */
	@RequestMapping(value = "/getAll", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<FlowInstanceSelector>>> getAll(@RequestParam(value="start", defaultValue="0") Integer start, 
			@RequestParam(value="limit", defaultValue="25") Integer limit,
			@RequestParam(value="userId") Long userId) throws Exception {
		ResponseWrapper<List<FlowInstanceSelector>> responseStatus = new ResponseWrapper<List<FlowInstanceSelector>>();
		try {
			List<FlowInstanceSelector> dbFlowInstances = flowInstanceService.getAllFlowInstances(start, limit, userId);
			if (!dbFlowInstances.isEmpty()) {
				responseStatus.setData(dbFlowInstances);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("FlowInstance info");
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
	 * Matches only requests accepting application/json. A missing instance gives FAIL with no
	 * data, and an exception copies its message into both message and detailedMessage.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<FlowInstance>> getById(@PathVariable long id) throws DbException {
		ResponseWrapper<FlowInstance> response = new ResponseWrapper<FlowInstance>();
		try {
			FlowInstance flowInstance = flowInstanceService.findById(id);
			if (flowInstance != null) {
				response.setData(flowInstance);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("FlowInstance founds");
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
	 * SUCCESS only tells that deleteById returned normally.
	 */
	@RequestMapping(value="/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<FlowInstance>> delete(@PathVariable("id") long id) {
		ResponseWrapper<FlowInstance> responseStatus = new ResponseWrapper<FlowInstance>();
		try {
			flowInstanceService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete FlowInstance sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);

	}
}
