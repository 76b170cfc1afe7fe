/*
 * Maps JSON create, read, update and delete for Organization records to /api/user/org, backed by
 * OrganizationRepository. Each handler builds a ResponseWrapper. Reads return HTTP 200 even when
 * they fail, while writes switch to HTTP 500 when the repository throws. Creation stamps both
 * timestamps and sets ACTIVE before saving, and update refreshes only the modified time.
 */
package com.quatalix.edp.api.user.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.user.Organization;
import com.quatalix.edp.db.repository.user.OrganizationRepository;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/user/org")
public class OrganizationController {
	/**
	 * Failures are logged here with their stack trace. The response keeps only the exception
	 * message.
	 */
	private static final Logger logger = Logger.getLogger(OrganizationController.class);

	/**
	 * Spring injects this repository into the field, and all handlers go through it.
	 */
	@Autowired
	private OrganizationRepository orgRepo;

	/**
	 * Returns one Organization by path id. "Not found" and exceptions alike give FAIL inside an
	 * HTTP 200 reply.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET, headers = "Accept=application/json")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Organization>> getEntity(@PathVariable long id) throws DbException {
		ResponseWrapper<Organization> response = new ResponseWrapper<Organization>();

		try {
			Organization entity = orgRepo.findById(id);
			// When findById returns null, the handler reports not found and does not throw.
			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data system not found");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data system not found");
			}

		} catch (Exception e) {
			// The exception message gets a period appended and is copied into both message fields.
			// A null message reads "null.".
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data system details.", e);
		}
		return ResponseEntity.ok(response);
	}

	/**
	 * Fetches all Organizations. On success only the data is filled in, and a failure is still
	 * sent with HTTP 200.
	 */
	@RequestMapping(method = RequestMethod.GET, headers = "Accept=application/json")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<List<Organization>>> getAllEntities() throws DbException {
		ResponseWrapper<List<Organization>> response = new ResponseWrapper<>();

		try {
			List<Organization> list = orgRepo.findAll();
			response.setData(list);

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data system details.", e);
		}
		return new ResponseEntity<>(response, HttpStatus.OK);
	}

	/**
	 * Persists a new Organization from the JSON body. It answers 201 with a wrapper that holds no
	 * data, or 500 if the save throws.
	 */
	@RequestMapping(method = RequestMethod.POST, headers = { "Accept=application/json", "Content-Type=application/json" })
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Organization>> createEntity(@RequestBody Organization entity) throws DbException {
		ResponseWrapper<Organization> response = new ResponseWrapper<>();
		// Two Date objects are built in sequence, so created and modified may differ by up to a
		// millisecond.
		entity.setCreated(new Date());
		entity.setModified(new Date());
		// The status from the request is always overwritten with ACTIVE on creation.
		entity.setStatus(GlobalConstants.ACTIVE);

		try {
			orgRepo.save(entity);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(response, HttpStatus.CREATED);
	}

	@RequestMapping(method = RequestMethod.PUT, headers = { "Accept=application/json", "Content-Type=application/json" })
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Organization>> updateEntity(@RequestBody Organization entity) throws DbException {
		ResponseWrapper<Organization> response = new ResponseWrapper<>();
		// Update sets only the modified time. Every other field, including created and status, is
		// taken from the request body.
		entity.setModified(new Date());
		try {
			orgRepo.save(entity);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(response, HttpStatus.OK);
	}

	/**
	 * The Organization to remove comes from the request body, so the request needs Content-Type
	 * application/json even though it is a DELETE.
	 */
	@RequestMapping(method = RequestMethod.DELETE, headers = "Content-Type=application/json")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<String>> deleteEntity(@RequestBody Organization entity) throws DbException {

		ResponseWrapper<String> response = new ResponseWrapper<>();

		try {
			orgRepo.delete(entity);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while deleting data system.", e);
			// On failure the filled wrapper is returned with 500.
			return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// Success returns HTTP 200 with an empty body, not the wrapper.
		return new ResponseEntity<>(HttpStatus.OK);
	}
}
