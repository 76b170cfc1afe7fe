/*
 * Offers REST create, update, read and delete of DataStoreMap records under /api/dataMapping,
 * passing each call to DataStoreMapService. Results come back as HTTP 200 with a ResponseWrapper
 * whose status, message and optional data tell success from failure. Service exceptions are
 * caught, and their message plus a period is reported as FAIL.
 */
package com.quatalix.edp.api.data.workflow.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.dto.DataStoreMap;
import com.quatalix.edp.db.workflow.service.DataStoreMapService;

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
@RequestMapping(value = "/api/dataMapping")
public class DataStoreMapController {
	
	@Autowired private DataStoreMapService dataStoreMapService; 
	

	/**
	 * Sets created and modified to the current time before saving. A null return from the service
	 * becomes FAIL with "failed to save".
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DataStoreMap>> save(@RequestBody DataStoreMap dataStoreMap) {
		ResponseWrapper<DataStoreMap> responseStatus = new ResponseWrapper<DataStoreMap>();
		dataStoreMap.setCreated(new Date());
		dataStoreMap.setModified(new Date());
		try {
			DataStoreMap data = dataStoreMapService.save(dataStoreMap);
			if (data !=null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DataStoreMap sucessfully");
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
	 * Refreshes only modified; created is passed on exactly as the client sent it.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DataStoreMap>> update(@RequestBody DataStoreMap dataStoreMap) {
		ResponseWrapper<DataStoreMap> responseStatus = new ResponseWrapper<DataStoreMap>();
		try {
			dataStoreMap.setModified(new Date());
			DataStoreMap data = this.dataStoreMapService.save(dataStoreMap);
			if (data !=null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DataStoreMap  sucessfully");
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
	 * Returns full DataStoreMap records from findAll, with no paging. An empty result is reported
	 * as FAIL.
	 */
	@RequestMapping(value = "/getAll", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DataStoreMap>>> getAll() throws Exception {
		ResponseWrapper<List<DataStoreMap>> responseStatus = new ResponseWrapper<List<DataStoreMap>>();
		try {
			List<DataStoreMap> data = dataStoreMapService.findAll();
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DataStoreMap info");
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
	 * Matches only requests accepting application/json. A record that is not found yields FAIL
	 * without data, and an exception sets message and detailedMessage alike.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataStoreMap>> getById(@PathVariable long id) throws DbException {
		ResponseWrapper<DataStoreMap> response = new ResponseWrapper<DataStoreMap>();
		try {
			DataStoreMap dataStoreMap = dataStoreMapService.findById(id);
			if (dataStoreMap != null) {
				response.setData(dataStoreMap);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("DataStoreMap founds");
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
	 * Reports SUCCESS whenever deleteById does not throw.
	 */
	@RequestMapping(value="/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DataStoreMap>> delete(@PathVariable("id") long id) {
		ResponseWrapper<DataStoreMap> responseStatus = new ResponseWrapper<DataStoreMap>();
		try {
			dataStoreMapService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DataStoreMap sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
