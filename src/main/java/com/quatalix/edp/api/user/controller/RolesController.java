/*
 * Exposes REST endpoints under /api/user/roles that read, list, create, update and delete UserRole
 * records through the injected RoleRepository. Each handler builds a ResponseWrapper and fills in
 * the data, a ResponseStatus and a message. Any exception from the repository becomes a FAIL
 * wrapper whose message and detailed message are the exception text followed by a period. Reads
 * and deletes answer HTTP 200 whether they succeed or fail, so callers must check the wrapper
 * status. Create and update switch to 500 when an exception is caught.
 */
package com.quatalix.edp.api.user.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.user.UserRole;
import com.quatalix.edp.db.repository.user.RoleRepository;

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
@RequestMapping("/api/user/roles")
public class RolesController {
	/**
	 * Class-level log4j logger; every caught exception is logged here with its stack trace before
	 * the FAIL wrapper is returned.
	 */
	private static final Logger logger = Logger.getLogger(RolesController.class);
	
	/**
	 * Injected by Spring; every handler in this class calls this repository directly, with no
	 * service layer in between.
	 */
	@Autowired
	private RoleRepository roleRepository;
	
	/**
	 * get user role  Details
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = { "/{id}" })
	public @ResponseBody ResponseEntity<ResponseWrapper<UserRole>> getEntity(@PathVariable long id)
			throws DbException {
		ResponseWrapper<UserRole> response = new ResponseWrapper<UserRole>();
		try {
			// An unknown id yields null here rather than an exception, which is why the null
			// check, not the catch, produces the FAIL answer for a missing role.
			UserRole entity = roleRepository.findById(id);
			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data  found");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			// If the exception has no message, string concatenation turns null into the text
			// "null." in both message fields.
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data system details.", e);
		}
		// Always HTTP 200; the outcome is carried only by the wrapper's status field.
		return ResponseEntity.ok(response);
	}
	
	/**
	 * Method will return list of all user role 
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
	public @ResponseBody ResponseEntity<ResponseWrapper<List<UserRole>>> getAllEntities() throws DbException{
		ResponseWrapper<List<UserRole>> response = new ResponseWrapper<List<UserRole>>();
		try {
			// An empty table still counts as SUCCESS with an empty list; only an exception gives
			// FAIL.
			List<UserRole> list = roleRepository.findAll();
			response.setData(list);
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage("Data  found");
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data system details.", e);
		}
		return new ResponseEntity<ResponseWrapper<List<UserRole>>>(response, HttpStatus.OK);
		
	}
	
	/**
	 * Create new user role  in the system
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<ResponseWrapper<UserRole>> createEntity(@RequestBody UserRole entity)
			throws DbException {
		ResponseWrapper<UserRole> response = new ResponseWrapper<UserRole>();
		// Status is forced to ACTIVE before saving, overriding whatever status the request body
		// held.
		entity.setStatus(GlobalConstants.ACTIVE);
		try {
			// The entity returned by save, not the request body, goes back to the caller, so
			// values assigned while saving appear in the response.
			response.setData(roleRepository.save(entity));
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage("added member  sucessfully");
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			// An exception returns 500 at once; only a save that completes reaches the 201 below.
			return new ResponseEntity<ResponseWrapper<UserRole>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<ResponseWrapper<UserRole>>(response, HttpStatus.CREATED);
	} 
	
	/**
	 * Update existing  user role  in the system
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<ResponseWrapper<UserRole>> updateEntity(@RequestBody UserRole entity)
			throws DbException {
		ResponseWrapper<UserRole> response = new ResponseWrapper<UserRole>();
		try {
			// The PUT path carries no id, so which row is written depends on the id inside the
			// body; unlike create, status is stored exactly as sent.
			response.setData(roleRepository.save(entity));
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage("added member  sucessfully");
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			return new ResponseEntity<ResponseWrapper<UserRole>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<ResponseWrapper<UserRole>>(response, HttpStatus.OK);
	} 

	/**
	 * Delete the user role with the given id
	 */
	@RequestMapping(headers = { "Content-Type=application/json" }, method = RequestMethod.DELETE, value = { "/{id}" })
	public @ResponseBody ResponseEntity<ResponseWrapper<String>> deleteEntity(@PathVariable long id )
			throws DbException {
		ResponseWrapper<String> response = new ResponseWrapper<String>();
		try {
			// No existence check precedes the delete, so the repository's handling of an unknown
			// id alone decides whether SUCCESS or FAIL is reported.
			roleRepository.deleteById(id);
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage(" deleted sucessfully");
		} catch (Exception e) { 
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while deleting data system.", e);
		}
		// HTTP 200 in both outcomes, as with the reads.
		return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.OK);
	}
	
}
