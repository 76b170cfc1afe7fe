/*
 * Serves CRUD REST endpoints for DataLocation records under /api/data/location and wraps each
 * result in a ResponseWrapper that carries data, a status flag and messages. Each handler calls
 * DataLocationRepository inside a try block, and a caught exception is logged and turned into a
 * FAIL wrapper. The two read handlers always answer HTTP 200, even on failure, so callers must
 * inspect the wrapper status. Create, update and delete answer 500 on failure. Create stamps both
 * timestamps and marks the record active before saving.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.model.data.DataLocation;
import com.quatalix.edp.repository.data.DataLocationRepository;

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
@RequestMapping("/api/data/location")
public class DataLocationController {

	private static final Logger logger = Logger.getLogger(DataLocationController.class);

	@Autowired
	private DataLocationRepository locationRepo;

	public DataLocationController(){

	}

	/**
	 * Matches only GET requests with Accept application/json; the trailing path segment is bound
	 * to id.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataLocation>> getActivatorId(@PathVariable("id") long id) throws DbException {
		ResponseWrapper<DataLocation> response = new ResponseWrapper<DataLocation>();
		try {
			// orElse(null) turns a missing id into null, so the branch below can report FAIL
			// instead of throwing.
			DataLocation entity = locationRepo.findById(id).orElse(null);
			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data location not found");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data location not found");
			}
		}catch(Exception e){
			response.setStatus(ResponseStatus.FAIL);
			// If e.getMessage() returns null, the concatenation yields the text "null." rather
			// than failing.
			response.setMessage(e.getMessage()+".");
			response.setDetailedMessage(e.getMessage()+".");
			logger.error("Error while reading data location details.", e);
		}
		// The HTTP status is 200 in every branch, so success or failure shows only in the wrapper
		// status.
		return ResponseEntity.ok(response);
	}

	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<List<DataLocation>>> getAllEntities() throws DbException {
		ResponseWrapper<List<DataLocation>> response = new ResponseWrapper<>();
		try {
			List<DataLocation> list = locationRepo.findAll();
			response.setData(list);
		} catch(Exception e){
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage()+".");
			response.setDetailedMessage(e.getMessage()+".");
			logger.error("Error while reading data location details.", e);
		}
		return new ResponseEntity(response, HttpStatus.OK);
	}

	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataLocation>> createEntity(@RequestBody DataLocation entity) throws DbException {
		ResponseWrapper<DataLocation> response = new ResponseWrapper<>();
		// These server-side fields are set before the try block, so they overwrite whatever the
		// client sent for created, modified and status.
		entity.setCreated(new Date());
		entity.setModified(new Date());
		entity.setStatus(GlobalConstants.ACTIVE);
		try {
			// The wrapper holds the entity that save returns rather than the request object, so
			// values the repository sets while saving reach the caller.
			response.setData(locationRepo.save(entity));
			response.setStatus(ResponseStatus.SUCCESS);
		} catch(Exception e){
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage()+".");
			response.setDetailedMessage(e.getMessage()+".");
			logger.error("Error while creating data location.", e);
			return new ResponseEntity(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// A successful create answers 201 Created, unlike the 200 returned by the POST handlers of
		// the format and store controllers.
		return new ResponseEntity(response, HttpStatus.CREATED);
	}

	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataLocation>> updateEntity(@RequestBody DataLocation entity) throws DbException {
		ResponseWrapper<DataLocation> response = new ResponseWrapper<>();
		// Only modified is restamped; created and status are saved as the request body sent them.
		entity.setModified(new Date());
		try {
			// The result of save is not put into the wrapper, so the success response carries no
			// data.
			locationRepo.save(entity);
		} catch(Exception e){
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage()+".");
			response.setDetailedMessage(e.getMessage()+".");
			logger.error("Error while creating data location.", e);
			return new ResponseEntity(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity(response, HttpStatus.OK);
	}

	@RequestMapping(headers = "Content-Type=application/json", method = RequestMethod.DELETE)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<String>> deleteEntity(@RequestBody DataLocation entity) throws DbException {
		ResponseWrapper<String> response = new ResponseWrapper<>();
		try {
			locationRepo.delete(entity);
		} catch(Exception e){
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage()+".");
			response.setDetailedMessage(e.getMessage()+".");
			logger.error("Error while deleting data location.", e);
			return new ResponseEntity(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// Success builds a bodyless 200 response, and the wrapper is returned only on the failure
		// path.
		return new ResponseEntity(HttpStatus.OK);
	}

}
