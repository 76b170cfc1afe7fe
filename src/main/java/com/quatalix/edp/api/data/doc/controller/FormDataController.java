/*
 * Exposes create, update, list, lookup and delete endpoints for FormData records under
 * /api/formdata, and each one delegates to FormDataService. Every handler builds a
 * ResponseWrapper, fills in its data, status and message, and always answers HTTP 200. Callers
 * must therefore read the wrapper's status field to tell SUCCESS from FAIL. Each handler catches
 * exceptions from the service and turns them into a FAIL wrapper whose message is the exception
 * text with a period appended.
 */
package com.quatalix.edp.api.data.doc.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.doc.entity.FormData;
import com.quatalix.edp.db.doc.service.FormDataService;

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
@RequestMapping("/api/formdata")
public class FormDataController {

	/**
	 * Injected by Spring; it is the single collaborator that every endpoint calls.
	 */
	@Autowired
	private FormDataService formDataService;
	
	/**
	 * Create endpoint. A null result from save is reported as FAIL, and the entity returned by the
	 * service, not the request body, is sent back as data.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<FormData>> save(@RequestBody FormData formData) {
		ResponseWrapper<FormData> responseStatus = new ResponseWrapper<FormData>();
		try {
			FormData data = formDataService.save(formData);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save FormData sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// The exception text gets a trailing period, so an exception with no message yields
			// the text "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Update calls the same save method as create and only the messages differ, so whether a row
	 * is inserted or replaced is decided entirely by the service.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<FormData>> update(@RequestBody FormData formData) {
		ResponseWrapper<FormData> responseStatus = new ResponseWrapper<FormData>();
		try {
			FormData data = formDataService.save(formData);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update FormData  sucessfully");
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
	public ResponseEntity<ResponseWrapper<List<FormData>>> getAll() throws Exception {

		ResponseWrapper<List<FormData>> responseStatus = new ResponseWrapper<List<FormData>>();
		try {
			List<FormData> data = formDataService.findAll();
			// An empty list is reported as FAIL with "No data found." rather than as SUCCESS with
			// no data.
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");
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
	 * Matches only requests whose Accept header is application/json; a null from findById becomes
	 * FAIL.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<FormData>> getById(@PathVariable long id) throws DbException {
		ResponseWrapper<FormData> response = new ResponseWrapper<FormData>();

		try {
			FormData formData = formDataService.findById(id);

			if (formData != null) {
				response.setData(formData);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("FormData founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			// Only this handler also copies the exception message into detailedMessage.
			response.setDetailedMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}
	
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<FormData>> delete(@PathVariable("id") long id) {
		ResponseWrapper<FormData> responseStatus = new ResponseWrapper<FormData>();
		try {
			// Reports SUCCESS whenever deleteById returns without throwing; no existence check is
			// made first.
			formDataService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete FormData sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * formId is a required query parameter, as in /api/formdata/byformId?formId=7, and Spring
	 * rejects requests without it before this method runs. An empty result is FAIL, as in getAll.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/byformId")
	public ResponseEntity<ResponseWrapper<List<FormData>>> getByType(@RequestParam(value = "formId", required = true) long formId) throws Exception {
		
		ResponseWrapper<List<FormData>> responseStatus = new ResponseWrapper<List<FormData>>();
		try {
			List<FormData> data = formDataService.findByFormId(formId);
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");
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
