/*
 * Exposes REST endpoints under /api/filter that save, update, list, fetch by id, delete and search
 * Filter records, each handing its work to FilterService. Each handler builds a ResponseWrapper
 * from the common model package and calls one service method inside a try block. It then sets the
 * data, a SUCCESS or FAIL status and a message. Replies are always sent with HTTP 200, so clients
 * detect failure only through the wrapper status.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.catalog.entity.Filter;
import com.quatalix.edp.catalog.service.FilterService;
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
@RequestMapping("/api/filter")
public class FilterController {

	/**
	 * Injected by Spring; this is the only collaborator, and each handler makes exactly one call
	 * on it.
	 */
	@Autowired
	private FilterService filterService;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Filter>> save(@RequestBody Filter filter) {
		ResponseWrapper<Filter> responseStatus = new ResponseWrapper<>();
		try {
			// The body is passed to save as received. No timestamps or defaults are set here,
			// unlike the contributor endpoints.
			Filter dbFilter = filterService.save(filter);
			if (dbFilter != null) {
				responseStatus.setData(dbFilter);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Filter sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			// Any exception from the service is folded into FAIL with its text plus a period. A
			// message-less exception gives "null.".
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Filter>> update(@RequestBody Filter filter) {
		ResponseWrapper<Filter> responseStatus = new ResponseWrapper<>();
		try {
			// Update uses the same save call as the POST handler. The controller adds nothing that
			// tells the service this is an update.
			Filter data = filterService.save(filter);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Filter  sucessfully");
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
	public ResponseEntity<ResponseWrapper<List<Filter>>> getAll() throws Exception {
		ResponseWrapper<List<Filter>> responseStatus = new ResponseWrapper<>();
		try {
			List<Filter> dbFilters = filterService.findAll();
			// An empty list counts as FAIL with "No data found.", not as SUCCESS with no rows.
			if (!dbFilters.isEmpty()) {
				responseStatus.setData(dbFilters);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Filter info");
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
	 * The headers condition narrows this mapping by the request's Accept header. The id binds to a
	 * primitive long, so a non-numeric segment is rejected before the method runs.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	public @ResponseBody ResponseEntity<ResponseWrapper<Filter>> getById(@PathVariable long id) throws DbException {
		ResponseWrapper<Filter> response = new ResponseWrapper<>();
		try {
			Filter filter = filterService.findById(id);
			// A null result means no filter with this id, and it is reported as FAIL.
			if (filter != null) {
				response.setData(filter);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Filter founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			// This is the only handler in the class that also copies the exception text into
			// detailedMessage, so callers may read either field.
			response.setDetailedMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Filter>> delete(@PathVariable("id") long id) {
		ResponseWrapper<Filter> responseStatus = new ResponseWrapper<>();
		try {
			// SUCCESS is reported whenever deleteById returns normally. Whether the id existed is
			// not checked here.
			filterService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Filter sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Both request parameters are required by default, so a request lacking either never reaches
	 * this method. Each must also parse as a number to bind to Long.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/find")
	public ResponseEntity<ResponseWrapper<List<Filter>>> findByProfileId(
			@RequestParam("datastoreId") Long datastoreId, @RequestParam("dataLocationId") Long dataLocationId)
			throws Exception {
		ResponseWrapper<List<Filter>> responseStatus = new ResponseWrapper<>();
		try {
			List<Filter> data = filterService.findBydatastoreIdAndDataLocationId(datastoreId, dataLocationId);
			// For example, /api/filter/find?datastoreId=3&dataLocationId=7 with no matching rows
			// returns FAIL with "No data found.".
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
