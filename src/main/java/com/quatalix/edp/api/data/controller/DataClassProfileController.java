/*
 * Exposes create, update, list, fetch-by-id and delete endpoints for data class profiles, each
 * passing its input to the injected service and packing the outcome into a ResponseWrapper. Every
 * handler builds a new wrapper, calls the service inside a try block, and returns that wrapper
 * with HTTP 200. A non-null or non-empty result becomes SUCCESS with data. A null result, an empty
 * list or any exception becomes FAIL with a message. POST and PUT both go through the same service
 * save, and they differ only in which timestamps the handler sets first. Apart from the injected
 * service, no state is kept between requests.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.DataClassProfile;
import com.quatalix.edp.db.datascience.service.DataClassProfileService;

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
 * DataClassProfile Controller 
 *
 */
@RestController
@RequestMapping(value = "/classify/data/profile")
public class DataClassProfileController {

	/**
	 * Injected by Spring and used by every handler. Persistence and lookup behaviour, including
	 * what counts as not found, is decided by this service.
	 */
	@Autowired
	private DataClassProfileService dataClassProfileService;

	/**
	 * Creates a profile. Both timestamps are set server-side before saving and replace any client
	 * values. All outcomes return HTTP 200, and the wrapper status carries the result.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DataClassProfile>> save(@RequestBody DataClassProfile dataClassProfile) {

		ResponseWrapper<DataClassProfile> responseStatus = new ResponseWrapper<DataClassProfile>();

		// Each timestamp comes from its own new Date() call, so created and modified can differ
		// slightly if the clock ticks between the two calls. Both setters run before the try
		// block, so an exception here would not be turned into a FAIL wrapper.
		dataClassProfile.setCreated(new Date());
		dataClassProfile.setModified(new Date());
		try {
			DataClassProfile dbDataClassProfile = dataClassProfileService.save(dataClassProfile);
			// A null return from save is the only non-exception failure path, and it leaves the
			// wrapper's data unset.
			if (dbDataClassProfile != null) {
				responseStatus.setData(dbDataClassProfile);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DataClassProfile sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// An exception without a message produces "null." here, since concatenation renders
			// null as "null".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);

	}

	/**
	 * Shares the service save with POST. Only modified is refreshed, so created comes unchanged
	 * from the request body.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DataClassProfile>> update(@RequestBody DataClassProfile dataClassProfile) {

		ResponseWrapper<DataClassProfile> responseStatus = new ResponseWrapper<DataClassProfile>();
		try {
			// Unlike the POST handler, the timestamp is set inside the try block, so any failure
			// from this point on is reported as FAIL.
			dataClassProfile.setModified(new Date());
			DataClassProfile data = dataClassProfileService.save(dataClassProfile);
			
			// The entity returned by the service is sent back rather than the request body, so the
			// client sees whatever the service stored or changed.
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DataClassProfile  sucessfully");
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
	 * An empty list yields FAIL with no data, not SUCCESS with an empty list.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DataClassProfile>>> getAll() throws Exception {

		ResponseWrapper<List<DataClassProfile>> responseStatus = new ResponseWrapper<List<DataClassProfile>>();
		try {
			List<DataClassProfile> dbDataClassProfiles = dataClassProfileService.findAll();
			// If the service returned null instead of a list, this call throws and the catch
			// branch reports FAIL with the exception text.
			if (!dbDataClassProfiles.isEmpty()) {

				responseStatus.setData(dbDataClassProfiles);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("DataClassProfile info");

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
	 * Only matches requests whose Accept header is application/json. On an exception, the text
	 * goes into both message and detailedMessage.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataClassProfile>> getById(@PathVariable long id)
			throws DbException {

		ResponseWrapper<DataClassProfile> response = new ResponseWrapper<DataClassProfile>();

		try {

			// The path id reaches the service unchanged. A null result means no match, and the
			// response then carries FAIL without data.
			DataClassProfile dataClassProfile = dataClassProfileService.findById(id);

			if (dataClassProfile != null) {
				response.setData(dataClassProfile);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("DataClassProfile founds");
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
	 * Deletes by path id. The response never carries data, only a status and a message.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DataClassProfile>> delete(@PathVariable("id") long id) {

		ResponseWrapper<DataClassProfile> responseStatus = new ResponseWrapper<DataClassProfile>();

		try {
			// Delete reports SUCCESS whenever this call returns without throwing.
			dataClassProfileService.deleteById(id);
			
			// This line is reached only after deleteById has returned, so an exception skips it
			// and the catch sets FAIL instead.
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DataClassProfile sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		// As in every handler in this file, the HTTP status is always 200, and callers must read
		// the wrapper status.
		return ResponseEntity.ok(responseStatus);

	}

}
