/*
 * Serves /api/user/group with read, list, create, update and delete handlers for UserGroup, each
 * delegating to UserGroupRepository and wrapping the result in a ResponseWrapper. Before saving,
 * create and update stamp audit dates on the incoming entity: create sets created, modified and an
 * ACTIVE status, while update refreshes only modified. Exceptions are caught in each handler and
 * reported as FAIL carrying the exception text. Reads and deletes still answer HTTP 200, while
 * writes answer 500.
 */
package com.quatalix.edp.api.user.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.user.UserGroup;
import com.quatalix.edp.db.repository.user.UserGroupRepository;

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
@RequestMapping("/api/user/group")
public class UserGroupController {
	
	private static final Logger logger = Logger.getLogger(UserGroupController.class);
	/**
	 * Spring-injected repository shared by all handlers; the controller keeps no other state
	 * besides the static logger.
	 */
	@Autowired
	private UserGroupRepository userGroupRepo;
	
	/**
	 * get user group Details
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = { "/{id}" })
	public @ResponseBody ResponseEntity<ResponseWrapper<UserGroup>> getEntity(@PathVariable long id)
			throws DbException {
		ResponseWrapper<UserGroup> response = new ResponseWrapper<UserGroup>();
		try {
			// An unknown id comes back as null and takes the else branch, so a missing group is
			// reported as FAIL with HTTP 200 rather than through the catch.
			UserGroup entity = userGroupRepo.findById(id);
			// Both branches set the same message text, so the status and the presence of data are
			// what separate a hit from a miss.
			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data system not found");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data system not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data system details.", e);
		}
		return ResponseEntity.ok(response);
	}
	
	/**
	 * Method will return list of all user group 
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
	public @ResponseBody ResponseEntity<ResponseWrapper<List<UserGroup>>> getAllEntities() throws DbException{
		ResponseWrapper<List<UserGroup>> response = new ResponseWrapper<List<UserGroup>>();
		try {
			List<UserGroup> list = userGroupRepo.findAll();
			// Only data is set when the read works; status and message keep whatever a new
			// ResponseWrapper starts with.
			response.setData(list);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data system details.", e);
		}
		// HTTP 200 regardless of outcome; a failure shows only in the wrapper.
		return new ResponseEntity<ResponseWrapper<List<UserGroup>>>(response, HttpStatus.OK);
		
	}
	
	/**
	 * Create new user group  in the system
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<ResponseWrapper<UserGroup>> createEntity(@RequestBody UserGroup entity)
			throws DbException {
		ResponseWrapper<UserGroup> response = new ResponseWrapper<UserGroup>();
		// Created and modified come from two separate new Date() calls and overwrite any values
		// the client sent.
		entity.setCreated(new Date());
		entity.setModified(new Date());
		// A new group always starts ACTIVE, whatever status the body carried.
		entity.setStatus(GlobalConstants.ACTIVE);
		try {
			// The saved instance returned by the repository is what the caller receives.
			response.setData(userGroupRepo.save(entity));
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage("added user group sucessfully");
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			// Write failures return 500 immediately, skipping the 201 below.
			return new ResponseEntity<ResponseWrapper<UserGroup>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<ResponseWrapper<UserGroup>>(response, HttpStatus.CREATED);
	} 
	
	/**
	 * Update existing  user group  in the system
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<ResponseWrapper<UserGroup>> updateEntity(@RequestBody UserGroup entity)
			throws DbException {
		ResponseWrapper<UserGroup> response = new ResponseWrapper<UserGroup>();
		// Only modified is refreshed; created and status are stored as the body sends them.
		entity.setModified(new Date());
		try {
			// Identity comes from the id in the body, since the PUT path has none.
			response.setData(userGroupRepo.save(entity));
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage("user update sucessfully");
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			return new ResponseEntity<ResponseWrapper<UserGroup>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<ResponseWrapper<UserGroup>>(response, HttpStatus.OK);
	} 

	/**
	 * Delete the user group with the given id
	 */
	@RequestMapping(headers = { "Content-Type=application/json" }, method = RequestMethod.DELETE, value = { "/{id}" })
	public @ResponseBody ResponseEntity<ResponseWrapper<String>> deleteEntity(@PathVariable long id )
			throws DbException {
		ResponseWrapper<String> response = new ResponseWrapper<String>();
		try {
			// The delete is attempted without first checking that the group exists.
			userGroupRepo.deleteById(id);
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage(" deleted sucessfully");
		} catch (Exception e) { 
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while deleting data system.", e);
		}
		// HTTP 200 in both outcomes; callers read the wrapper status.
		return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.OK);
	}
	
}
