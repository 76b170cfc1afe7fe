/*
 * Exposes HTTP endpoints under /example to add, list by intent id, update and delete user
 * examples, each delegating to UserExampleService. Every handler wraps the outcome in a
 * ResponseWrapper and returns it with HTTP 200, so success or failure shows only in the wrapper's
 * status and message. Add stamps both created and modified, update refreshes modified only, and
 * service exceptions become a FAIL status whose message is the exception text followed by a
 * period.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.UserExample;
import com.quatalix.edp.api.bot.service.UserExampleService;
import com.quatalix.edp.api.bot.util.ResponseStatus;
import com.quatalix.edp.api.bot.util.ResponseWrapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/example")
@RestController
public class UserExampleController {
	@Autowired private UserExampleService userExampleService;
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<UserExample>> saveExample(@RequestBody UserExample userExample) {
		ResponseWrapper<UserExample> responseStatus = new ResponseWrapper<UserExample>();
		// Timestamps are overwritten server-side before saving, so client-supplied created and
		// modified values are ignored on add.
		userExample.setCreated(new Date());
		userExample.setModified(new Date());
		try {
			UserExample dbExample = userExampleService.save(userExample);
			if (dbExample != null) {
				responseStatus.setData(dbExample);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save userExample sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// Java string concatenation turns a null exception message into "null." here.
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/find", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<UserExample>>> findByIntentId(
			@RequestParam(value = "id") Long intentId)
			throws Exception {
		ResponseWrapper<List<UserExample>> responseStatus = new ResponseWrapper<List<UserExample>>();
		try {
			// Examples are fetched by the intent they belong to, not by their own id, even though
			// the query parameter is named id.
			List<UserExample> dbExamples = userExampleService.findByIntentId(intentId);
			// An intent with no examples gets FAIL with "No data found." instead of SUCCESS with
			// an empty list, so clients must treat that FAIL as empty.
			if (!dbExamples.isEmpty()) {
				responseStatus.setData(dbExamples);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("userExample info");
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

	// Update userExample
	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<UserExample>> updateExample(@RequestBody UserExample userExample) {
		ResponseWrapper<UserExample> responseStatus = new ResponseWrapper<UserExample>();
		try {
			// Only modified is refreshed; created is saved as it arrives in the request body.
			userExample.setModified(new Date());
			UserExample dbExample = userExampleService.save(userExample);

			if (dbExample != null) {
				responseStatus.setData(dbExample);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update userExample  sucessfully");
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
	public ResponseEntity<ResponseWrapper<UserExample>> deleteExample(@PathVariable("id") Long id) {
		ResponseWrapper<UserExample> responseStatus = new ResponseWrapper<UserExample>();
		try {
			// Delete reports SUCCESS whenever deleteById returns without throwing; the wrapper
			// carries no data.
			userExampleService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete UserExample sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

}
