/*
 * Offers CRUD endpoints for DataFormat entities under /api/data/format, calling
 * DataFormatRepository directly with no service layer. The two read handlers always answer HTTP
 * 200 and report errors only inside the ResponseWrapper. The create, update and delete handlers
 * answer 500 with the error wrapper when the repository throws, and 201 or 200 otherwise. Every
 * caught exception is also written to the log with its stack trace.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.data.DataFormat;
import com.quatalix.edp.db.repository.data.DataFormatRepository;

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

/**
 * DataFormat Controller. All CRUD controller methods will be implemented from
 * this class
 * 
 *
 */
@RestController
@RequestMapping(value = "/api/data/format")
public class DataFormatController {

	/**
	 * Logger shared by all handlers in this class.
	 */
	private static final Logger logger = Logger.getLogger(DataFormatController.class);

	@Autowired
	private DataFormatRepository formatRepo;

	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataFormat>> getEntity(@PathVariable long id) throws DbException {

		ResponseWrapper<DataFormat> response = new ResponseWrapper<DataFormat>();

		try {
			
			// The Optional from findById is collapsed to null so the null check below can report a
			// missing id as FAIL.
			DataFormat entity = formatRepo.findById(id).orElse(null);

			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data location found");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data location not found");
			}

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data location details.", e);
		}

		return ResponseEntity.ok(response);
	}

	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<List<DataFormat>>> getAllEntities() throws DbException {

		ResponseWrapper<List<DataFormat>> response = new ResponseWrapper<List<DataFormat>>();

		try {
			List<DataFormat> list = formatRepo.findAll();

			// On success only the data is set, and no status or message is set here; an empty list
			// is still returned as data, not as a failure.
			response.setData(list);

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data location details.", e);
		}

		// HTTP 200 is returned even when the catch block has recorded a failure.
		return new ResponseEntity<ResponseWrapper<List<DataFormat>>>(response, HttpStatus.OK);
	}

	/**
	 * Both the Accept and Content-Type headers must be application/json for this mapping to match.
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataFormat>> createEntity(@RequestBody DataFormat entity) throws DbException{

		ResponseWrapper<DataFormat> response = new ResponseWrapper<DataFormat>();

		// Created, modified and status are forced before saving, so values a client sends for them
		// are ignored; status always starts as GlobalConstants.ACTIVE.
		entity.setCreated(new Date());
		entity.setModified(new Date());
		entity.setStatus(GlobalConstants.ACTIVE);

		try {
			// The saved entity is discarded, so the response carries no data and the client does
			// not get the stored record back.
			formatRepo.save(entity);

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data location.", e);

			// The early return here keeps the 201 below from being sent after a failed save.
			return new ResponseEntity<ResponseWrapper<DataFormat>>(response, HttpStatus.INTERNAL_SERVER_ERROR);

		}

		// 201 Created is returned with a wrapper this handler has not filled in.
		return new ResponseEntity<ResponseWrapper<DataFormat>>(response, HttpStatus.CREATED);

	}

	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataFormat>> updateEntity(@RequestBody DataFormat entity) throws DbException{

		ResponseWrapper<DataFormat> response = new ResponseWrapper<DataFormat>();

		// Only modified is refreshed; created and status are saved exactly as the request body
		// supplies them.
		entity.setModified(new Date());
		try {
			// Uses the same save call as create, and this handler makes no check that the entity
			// already exists.
			formatRepo.save(entity);

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data location.", e);

			return new ResponseEntity<ResponseWrapper<DataFormat>>(response, HttpStatus.INTERNAL_SERVER_ERROR);

		}

		return new ResponseEntity<ResponseWrapper<DataFormat>>(response, HttpStatus.OK);

	}

	/**
	 * The entity to delete is read from the request body, so the DELETE request must carry a JSON
	 * body with a matching Content-Type.
	 */
	@RequestMapping(headers = { "Content-Type=application/json" }, method = RequestMethod.DELETE)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<String>> deleteEntity(@RequestBody DataFormat entity) throws DbException{

		ResponseWrapper<String> response = new ResponseWrapper<String>();

		try {
			formatRepo.delete(entity);

		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while deleting data location.", e);

			return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.INTERNAL_SERVER_ERROR);

		}

		// On success the reply is 200 with no body, and the wrapper built above is not sent; only
		// the error path returns a wrapper.
		return new ResponseEntity<ResponseWrapper<String>>(HttpStatus.OK);

	}

}
