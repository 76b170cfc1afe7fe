/*
 * Exposes sample data records over REST under /data, with handlers for bulk save, lookup by sub
 * category id, list-all, update and delete, each delegating to the injected SampleDataService.
 * Every handler returns HTTP 200 with a ResponseWrapper whose status is SUCCESS or FAIL, so
 * callers must check that field. Service exceptions are caught in each handler and turned into
 * FAIL with the exception message.
 */
package com.quatalix.edp.mockdata.controller;

import com.quatalix.edp.mockdata.entity.SampleData;
import com.quatalix.edp.mockdata.service.SampleDataService;
import com.quatalix.edp.mockdata.util.ResponseStatus;
import com.quatalix.edp.mockdata.util.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/data")
@RestController
public class SampleDataController {

	@Autowired
	private SampleDataService sampleDataService;

	/**
	 * API Receives sampleData objects and saves them in DB
	 * 
	 * @param data
	 * @return ResponseEntity<ResponseWrapper<List<SampleData>>>
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<List<SampleData>>> saveSampleData(@RequestBody List<SampleData> data) {
		ResponseWrapper<List<SampleData>> responseStatus = new ResponseWrapper<List<SampleData>>();
		// Gets one entry per input record, in request order, holding whatever save returns; null
		// results are not filtered out.
		List<SampleData> saveData = new ArrayList<>();
		try {
			
			// A record whose save throws stops the loop, and the catch sets FAIL with no data, so
			// results already gathered in saveData are dropped from the response. A null request
			// list also ends up in the catch.
			for(SampleData sampleData: data) {
				SampleData dbSampleData = sampleDataService.save(sampleData);
				saveData.add(dbSampleData);
			}
			
			// Each iteration adds one entry, so this is empty only for an empty request list,
			// which gives FAIL "failed to save".
			if (!saveData.isEmpty()) {
				responseStatus.setData(saveData);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save sub category sucessfully");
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
	 * Returns the records for one sub category id taken from the required query parameter id.
	 * Spring rejects a missing or non-numeric value before the method runs, so that case never
	 * gets the FAIL wrapper. An empty result is reported as FAIL "No data found.".
	 */
	@RequestMapping(value = "/get", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<SampleData>>> getSampleDataBySubCategoryId(@RequestParam(value = "id") long subCategoryId) throws Exception {
		ResponseWrapper<List<SampleData>> responseStatus = new ResponseWrapper<List<SampleData>>();  
		try {
			List<SampleData> dbSampleData = sampleDataService.findBySubCategoryId(subCategoryId);
			if (!dbSampleData.isEmpty()) {
				responseStatus.setData(dbSampleData);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("subcategory info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// A null exception message yields the text "null." here.
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * API returns all sample data from DB
	 * 
	 * @throws Exception
	 * @return ResponseEntity<ResponseWrapper<List<SampleData>>>
	 */
	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<SampleData>>> getAllSampleData() throws Exception {
		ResponseWrapper<List<SampleData>> responseStatus = new ResponseWrapper<List<SampleData>>();
		try {
			// An empty table gives FAIL "No data found." rather than SUCCESS with an empty list.
			List<SampleData> dbSampleData = sampleDataService.findAll();
			if (!dbSampleData.isEmpty()) {
				responseStatus.setData(dbSampleData);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("sub category info");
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
	 * API Receives sampleData object and Update it in DB
	 * 
	 * @param category
	 * @return ResponseEntity<ResponseWrapper<SampleData>>
	 */
	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<SampleData>> updateUpdateSampleData(@RequestBody SampleData category) {
		ResponseWrapper<SampleData> responseStatus = new ResponseWrapper<SampleData>();
		try {
			// Uses the same service save as /add, and this handler does not check for an id. A
			// null result from save gives FAIL "Failed to Update".
			SampleData dbSampleData = sampleDataService.save(category);
			if (dbSampleData != null) {
				responseStatus.setData(dbSampleData);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update sub category  sucessfully");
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
	 * API Receives sampleData id and deletes from DB
	 * 
	 * @param id
	 * @return ResponseEntity<ResponseWrapper<SampleData>>
	 */
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<SampleData>> deleteDeleteSampleData(@PathVariable("id") Long id) {
		ResponseWrapper<SampleData> responseStatus = new ResponseWrapper<SampleData>();
		try {
			// SUCCESS only means deleteById did not throw; the response carries no data and does
			// not confirm that the id existed.
			sampleDataService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete sub category sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	
}
