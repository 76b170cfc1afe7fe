/*
 * Exposes mock data profiles over REST under /profile, with add, list-all, update and delete
 * handlers that each make one call to the injected MockDataProfileService. Each handler builds a
 * ResponseWrapper, sets SUCCESS with data or FAIL with a message, and always returns HTTP 200, so
 * the body's status field is the only sign of the outcome. Every handler catches service
 * exceptions and reports them as FAIL, using the exception message followed by a period.
 */
package com.quatalix.edp.mockdata.controller;

import com.quatalix.edp.mockdata.entity.MockDataProfile;
import com.quatalix.edp.mockdata.service.MockDataProfileService;
import com.quatalix.edp.mockdata.util.ResponseStatus;
import com.quatalix.edp.mockdata.util.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/profile")
@RestController
public class MockDataProfileController {

	@Autowired
	private MockDataProfileService mockDataProfileService;

	/**
	 * API Receives mockDataProfile object and saves it in DB
	 * 
	 * @param mockDataProfile
	 * @return ResponseEntity<ResponseWrapper<MockDataProfile>>
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<MockDataProfile>> saveMockDataProfile(@RequestBody MockDataProfile mockDataProfile) {
		ResponseWrapper<MockDataProfile> responseStatus = new ResponseWrapper<MockDataProfile>();
		try {
			// A null from save is treated as a failed save; only a non-null result is echoed back
			// as data.
			MockDataProfile dbmockDataProfile = mockDataProfileService.save(mockDataProfile);
			if (dbmockDataProfile != null) {
				responseStatus.setData(dbmockDataProfile);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save profile sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");

			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// e.getMessage() can be null, in which case the message becomes "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * API returns all profiles from DB
	 * 
	 * @throws Exception
	 * @return ResponseEntity<ResponseWrapper<List<MockDataProfile>>>
	 */
	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<MockDataProfile>>> getMockDataProfiles() throws Exception {
		ResponseWrapper<List<MockDataProfile>> responseStatus = new ResponseWrapper<List<MockDataProfile>>();
		try {
			// An empty table is reported as FAIL "No data found.", so a FAIL from this endpoint
			// does not by itself mean an error occurred.
			List<MockDataProfile> dbMockDataProfiles = mockDataProfileService.findAll();
			if (!dbMockDataProfiles.isEmpty()) {
				responseStatus.setData(dbMockDataProfiles);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("profile info");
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
	 * API Receives mockDataProfile object and Update it in DB
	 * 
	 * @param mockDataProfile
	 * @return ResponseEntity<ResponseWrapper<MockDataProfile>>
	 */
	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<MockDataProfile>> updateMockDataProfile(@RequestBody MockDataProfile mockDataProfile) {
		ResponseWrapper<MockDataProfile> responseStatus = new ResponseWrapper<MockDataProfile>();
		try {
			// Add and update both go through the same service save. This handler does not check
			// whether the profile carries an id, so a body without one is passed to save
			// unchanged.
			MockDataProfile dbMockDataProfile = mockDataProfileService.save(mockDataProfile);
			if (dbMockDataProfile != null) {
				responseStatus.setData(dbMockDataProfile);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update data profile sucessfully");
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
	 * API Receives ProfileId and deletes from DB
	 * 
	 * @param id
	 * @return ResponseEntity<ResponseWrapper<MockDataProfile>>
	 */
	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<MockDataProfile>> deleteMockDataProfile(@PathVariable("id") Long id) {
		ResponseWrapper<MockDataProfile> responseStatus = new ResponseWrapper<MockDataProfile>();
		try {
			// SUCCESS is reported whenever deleteById returns normally. The response carries no
			// data, and this handler does not check whether the id existed.
			mockDataProfileService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete data profile sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
