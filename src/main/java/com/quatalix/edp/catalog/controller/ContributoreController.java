/*
 * Exposes REST endpoints under /api/contributor that create, update, read, list by article, list
 * all, and delete Contributore records, handing each call to ContributoreService. Every handler
 * follows one pattern: it builds a fresh ResponseWrapper, calls one service method inside a try
 * block, and fills in the data, a SUCCESS or FAIL status and a message. The wrapper is always
 * returned with HTTP 200, so callers must read its status field to detect failure. The controller
 * keeps no state of its own beyond the injected service.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.catalog.entity.Contributore;
import com.quatalix.edp.catalog.service.ContributoreService;
import com.quatalix.edp.catalog.util.ResponseStatus;
import com.quatalix.edp.catalog.util.ResponseWrapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Rest controller for managing ,basic create ,update ,delete and retrieve method
 * to retrieve data.
 */
@RestController
@RequestMapping("/api/contributor")
public class ContributoreController {
	/**
	 * Injected by Spring and shared by every handler; each endpoint makes exactly one call on it.
	 */
	@Autowired
	private ContributoreService contributoreService;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Contributore>> saveContributore(@RequestBody Contributore contributore) {
		ResponseWrapper<Contributore> responseStatus = new ResponseWrapper<>();
		// Both timestamps are overwritten from the server clock before saving, so any created or
		// modified values sent in the body are replaced. The two Date objects are made separately
		// and may differ by a millisecond.
		contributore.setCreated(new Date());
		contributore.setModified(new Date());
		try {
			Contributore dbContributore = contributoreService.save(contributore);
			// A null result from save is reported as a plain FAIL with "failed to save", not as an
			// exception.
			if (dbContributore != null) {
				responseStatus.setData(dbContributore);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Contributore sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			// Any exception from the service becomes a FAIL whose message is the exception text
			// plus a period. An exception with no message therefore yields the text "null.".
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		// Every branch reaches this return, so the HTTP code is 200 even on failure.
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Contributore>> updateContributore(@RequestBody Contributore contributore) {
		ResponseWrapper<Contributore> responseStatus = new ResponseWrapper<>();
		// Only the modified stamp is refreshed here. The created value is left exactly as it
		// arrived in the request body.
		contributore.setModified(new Date());
		try {
			// The same save call as the POST handler is used. The controller does nothing else to
			// mark this as an update, so whether a row is inserted or changed rests on the body
			// and the service.
			Contributore dbContributore = contributoreService.save(contributore);
			if (dbContributore != null) {
				responseStatus.setData(dbContributore);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Contributore  sucessfully");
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
	 * The id binds to a primitive long, so a non-numeric path segment fails conversion in Spring
	 * before this method runs.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Contributore>> getContributoreById(@PathVariable("id") long id)
			throws Exception {
		ResponseWrapper<Contributore> responseStatus = new ResponseWrapper<>();
		try {
			Contributore dbContributore = contributoreService.findById(id);
			// A null lookup result is reported as FAIL with "No data found.", and data stays
			// unset.
			if (dbContributore != null) {
				responseStatus.setData(dbContributore);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Contributore info");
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
	 * The mapping has no leading slash, and Spring joins it to the class path as
	 * /api/contributor/loadByArticleId/{id}.
	 */
	@RequestMapping(value = "loadByArticleId/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Contributore>>> getContributoreByArticleId(@PathVariable("id") Long id)
			throws Exception {
		ResponseWrapper<List<Contributore>> responseStatus = new ResponseWrapper<>();
		try {
			List<Contributore> dbContributores = contributoreService.findByArticleId(id);
			// An empty list is reported as FAIL rather than as SUCCESS with an empty list. The
			// isEmpty call also sits inside the try, so anything it throws is caught below.
			if (!dbContributores.isEmpty()) {
				responseStatus.setData(dbContributores);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Attachment info");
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

	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Contributore>>> getAllContributore() throws Exception {
		ResponseWrapper<List<Contributore>> responseStatus = new ResponseWrapper<>();
		try {
			List<Contributore> dbContributores = contributoreService.findAll();
			// This follows the same rule as the article lookup: no rows gives FAIL with "No data
			// found.", and data stays unset.
			if (!dbContributores.isEmpty()) {
				responseStatus.setData(dbContributores);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Contributore info");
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

	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Contributore>> deleteContributore(@PathVariable("id") Long id) {
		ResponseWrapper<Contributore> responseStatus = new ResponseWrapper<>();
		try {
			// SUCCESS is set whenever deleteById returns without throwing. Nothing here checks
			// that a record with this id existed first.
			contributoreService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Contributore sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
