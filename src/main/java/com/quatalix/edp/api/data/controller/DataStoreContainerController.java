/*
 * Serves REST create, read, update and delete for data store containers directly over
 * DataStoreContainerRepository, without any search indexing. Each handler catches exceptions and
 * reports them in a ResponseWrapper with status FAIL and the exception text followed by a period.
 * Read, create and update still answer HTTP 200 in that case, whereas delete answers 500.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.data.DataStoreContainer;
import com.quatalix.edp.db.repository.data.DataStoreContainerRepository;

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
@RequestMapping("/api/data/container")
public class DataStoreContainerController {
	private static final Logger logger = Logger.getLogger(DataStoreContainerController.class);

	@Autowired
	private DataStoreContainerRepository containerRepo;

	@RequestMapping(headers = "Accept=application/json",method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataStoreContainer>> getEntity(@PathVariable long id) throws DbException {

		ResponseWrapper<DataStoreContainer> response = new ResponseWrapper<>();
		try {
			// This repository's findById returns an Optional, so orElse(null) sends an absent id
			// to the FAIL "Data store not found" branch rather than raising an exception.
			DataStoreContainer entity = containerRepo.findById(id).orElse(null);
			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data store found");
			}else{
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data store not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			// Logs the full stack trace, while the client sees only the exception message.
			logger.error("Error while reading data store details.", e);
		}

		return ResponseEntity.ok(response);
	}
	
	/**
	 * Get details of all the data store containers
	 * 
	 * @return
	 * @throws DbException
	 */
	@RequestMapping(headers = "Accept=application/json",method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<List<DataStoreContainer>>> getAllEntities() throws DbException {
		ResponseWrapper<List<DataStoreContainer>> response = new ResponseWrapper<>();
		try {
			// On success only the data is set; status and message are filled in only when the read
			// throws.
			List<DataStoreContainer> list = containerRepo.findAll();
			response.setData(list);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data store details.", e);
		}


		return new ResponseEntity<ResponseWrapper<List<DataStoreContainer>>>(response, HttpStatus.OK);
	}

	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataStoreContainer>> createEntity(@RequestBody DataStoreContainer entity) throws DbException {

		ResponseWrapper<DataStoreContainer> response = new ResponseWrapper<>();
		// Created and modified are stamped with the current time and status is forced to ACTIVE,
		// overriding whatever the request body held for these fields.
		entity.setCreated(new Date());
		entity.setModified(new Date());
		entity.setStatus(GlobalConstants.ACTIVE);
		try {
			DataStoreContainer data = containerRepo.save(entity);

			// A null result from save is reported as FAIL "failed to save". An exception goes to
			// the catch branch instead and carries its own message.
			if (data != null) {
				response.setData(data);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("save DataStoreContainer sucessfully");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("failed to save");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}

	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataStoreContainer>> updateEntity(@RequestBody DataStoreContainer entity) throws DbException {

		ResponseWrapper<DataStoreContainer> response = new ResponseWrapper<>();
		// Only modified is restamped, so created and status are persisted exactly as the client
		// sent them.
		entity.setModified(new Date());
		try {
			DataStoreContainer data = containerRepo.save(entity);

			if (data != null) {
				response.setData(data);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("save DataStoreContainer sucessfully");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("failed to save");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);

	}

	@RequestMapping(headers = { "Content-Type=application/json" }, method = RequestMethod.DELETE)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<String>> deleteEntity(@RequestBody DataStoreContainer entity) throws DbException {
		ResponseWrapper<String> response = new ResponseWrapper<>();
		try {
			// Deletes using the entity from the request body. Success answers 200 with an empty
			// body, not a wrapper, while failure answers 500 with the wrapper and logs the error.
			containerRepo.delete(entity);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while deleting data store.", e);
			return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}

		return new ResponseEntity<ResponseWrapper<String>>(HttpStatus.OK);
	}
}
