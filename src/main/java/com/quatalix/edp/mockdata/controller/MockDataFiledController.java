/*
 * Exposes mock data fields over REST under /fields, with handlers for bulk save, lookup by profile
 * id, update, delete and a JSON file download, each passing its work to the injected
 * MockDataFieldsService. Every handler except the download wraps its result in a ResponseWrapper
 * and answers HTTP 200, so the outcome is read from the body's SUCCESS or FAIL status and message.
 * Service exceptions in those handlers are caught and reported as FAIL with the exception message.
 * The download returns raw bytes instead and lets exceptions propagate to the caller.
 */
package com.quatalix.edp.mockdata.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.mockdata.entity.MockDataField;
import com.quatalix.edp.mockdata.service.MockDataFieldsService;
import com.quatalix.edp.mockdata.util.ResponseStatus;
import com.quatalix.edp.mockdata.util.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/fields")
@RestController
public class MockDataFiledController {
	
	@Autowired
	private MockDataFieldsService mockDataFieldsService;

	/**
	 * API Receives mock data field objects and saves them in DB
	 * 
	 * @param mockDataFields
	 * @return ResponseEntity<ResponseWrapper<List<MockDataField>>>
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<List<MockDataField>>> saveMockDataFields(@RequestBody List<MockDataField> mockDataFields) {
		ResponseWrapper<List<MockDataField>> responseStatus = new ResponseWrapper<List<MockDataField>>();
		// Gets one entry per input field, in request order, holding whatever save returns; a null
		// result is added like any other.
		List<MockDataField> dbMockDataFields = new ArrayList<>();
		try {
			// Fields are saved one at a time. The first exception ends the loop, and the catch
			// below sets FAIL with no data, so the entries already gathered here are not returned.
			// A null request list also ends up in the catch through the for-each.
			for(MockDataField mocDataField: mockDataFields) {
				MockDataField dbmockDatafield = mockDataFieldsService.save(mocDataField);
				dbMockDataFields.add(dbmockDatafield);
			}
			// Every iteration adds one entry, so this list is empty only when the request list was
			// empty; for [] the caller gets FAIL "failed to save".
			if (!dbMockDataFields.isEmpty()) {
				responseStatus.setData(dbMockDataFields);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save fields sucessfully");
				
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");

			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// If the exception has no message, the concatenation yields the text "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * API returns the fields of the given profile
	 * 
	 * @param profileId
	 * @throws Exception
	 * @return ResponseEntity<ResponseWrapper<List<MockDataField>>>
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<MockDataField>>> getMockDataFieldsByProfileId(@RequestParam(value = "id") long profileId) throws Exception {
		ResponseWrapper<List<MockDataField>> responseStatus = new ResponseWrapper<List<MockDataField>>();
		try {
			// The primitive long id is required and is parsed by Spring before this method runs,
			// so a missing or non-numeric id never reaches this catch. An empty result is reported
			// as FAIL "No data found." rather than SUCCESS with an empty list.
			List<MockDataField> dbMockDataFields = mockDataFieldsService.findByProfileId(profileId);
			if(!dbMockDataFields.isEmpty()) {
				responseStatus.setData(dbMockDataFields);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("fields info");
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
	 * API returns all fields as a downloadable JSON file
	 */
	@RequestMapping(value = "/download", method = RequestMethod.GET)
	public ResponseEntity<byte[]> downloadErrorData() throws Exception {
		// Unlike the other handlers there is no try/catch here, so a failure in findAll or in
		// serialization escapes as an exception instead of a FAIL wrapper.
		List<MockDataField> dbMockDataFields = mockDataFieldsService.findAll();
		// A new default-configured ObjectMapper is built on each call, so this JSON is produced
		// independently of the mapper Spring uses for the wrapped responses.
		ObjectMapper objectMapper = new ObjectMapper();
		String json = objectMapper.writeValueAsString(dbMockDataFields);
		byte[] jsonBytes = json.getBytes();
		String fileName = "employees.json";
		HttpHeaders respHeaders = new HttpHeaders();
		// The length is taken from the encoded bytes, not the string length, so it matches the
		// body that is actually sent.
		respHeaders.setContentLength(jsonBytes.length);
		respHeaders.setContentType(new MediaType("text", "json"));
		respHeaders.setCacheControl("must-revalidate, post-check=0, pre-check=0");
		// The attachment disposition tells browsers to save the body as a file under the fixed
		// name above rather than display it.
		respHeaders.set("Content-Disposition", "attachment; filename=" + fileName);
		return new ResponseEntity<byte[]>(jsonBytes, respHeaders, HttpStatus.OK);
	}
	
	/**
	 * Updates a field by passing it to the same service save that /add uses; this handler does not
	 * check that the field carries an id. A null result from save gives FAIL "Failed to Update".
	 */
	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<MockDataField>> updateUpdateMockDataField(@RequestBody MockDataField mockDataField) {
		ResponseWrapper<MockDataField> responseStatus = new ResponseWrapper<MockDataField>();
		try {
			MockDataField dbMockDataField = mockDataFieldsService.save(mockDataField);
			if (dbMockDataField != null) {
				responseStatus.setData(dbMockDataField);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update data fields sucessfully");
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
	
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<MockDataField>> deleteField(@PathVariable("id") Long id) {
		ResponseWrapper<MockDataField> responseStatus = new ResponseWrapper<MockDataField>();
		try {
			// SUCCESS means only that deleteById returned without throwing; the handler does not
			// look the id up first and returns no data.
			mockDataFieldsService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete data fields sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
