/*
 * Exposes CRUD and lookup endpoints for Query records under /api/query, each delegating to the
 * injected QueryService repository and packing the outcome into a ResponseWrapper. Every handler
 * catches any exception and reports it as a FAIL status, with the exception message plus a
 * trailing period. Clients therefore always receive HTTP 200 and must read the wrapper's status to
 * tell success from failure. Empty lists and null lookups are also treated as FAIL.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.catalog.entity.Query;
import com.quatalix.edp.catalog.service.QueryService;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;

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
@RequestMapping("/api/query")
public class QueryController {

	@Autowired
	private QueryService queryService;

	/**
	 * Both POST and PUT call the same repository save, so whether a row is inserted or updated
	 * depends on the submitted entity, not on which endpoint was used.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Query>> save(@RequestBody Query query) {
		ResponseWrapper<Query> responseStatus = new ResponseWrapper<>();
		try {
			Query dbDashboard = queryService.save(query);
			if (dbDashboard != null) {
				responseStatus.setData(dbDashboard);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Query sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// An exception with no message yields the text "null." because of the string
			// concatenation.
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Query>> update(@RequestBody Query query) {
		ResponseWrapper<Query> responseStatus = new ResponseWrapper<>();
		try {
			Query data = queryService.save(query);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Query  sucessfully");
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
	 * An empty table is reported as FAIL with "No data found." rather than as a successful empty
	 * list.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Query>>> getAll() throws Exception {
		ResponseWrapper<List<Query>> responseStatus = new ResponseWrapper<>();
		try {
			List<Query> dbCategories = queryService.findAll();
			if (!dbCategories.isEmpty()) {
				responseStatus.setData(dbCategories);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Query info");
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
	 * Only requests whose Accept header matches application/json are routed here, and this is the
	 * only handler that also fills detailedMessage on failure.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Query>> getById(@PathVariable long id) throws DbException {
		ResponseWrapper<Query> response = new ResponseWrapper<Query>();
		try {
			// The derived finder returns null when no row has this id, which leads to the FAIL
			// branch below.
			Query query = queryService.findById(id);
			if (query != null) {
				response.setData(query);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Query founds");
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


	@RequestMapping(value = "/{id}",method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Query>> delete(@PathVariable("id") long id) {
		ResponseWrapper<Query> responseStatus = new ResponseWrapper<>();
		try {
			// No existence check is made first, so any exception the repository raises for a
			// missing id ends up as a FAIL response.
			queryService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Query sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Both query parameters are required by default, so a request missing one is rejected before
	 * this method runs, and the Long values can be unboxed to the service's long parameters
	 * without meeting null.
	 */
	@RequestMapping(method = RequestMethod.GET,value="/find")
	public ResponseEntity<ResponseWrapper<List<Query>>> findByProfileId(@RequestParam("datastoreId")  Long datastoreId,@RequestParam("dataLocationId")  Long dataLocationId) throws Exception {
		ResponseWrapper<List<Query>> responseStatus = new ResponseWrapper<>();
		try {
			List<Query> data = queryService.findBydatastoreIdAndDataLocationId(datastoreId, dataLocationId);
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
