/*
 * Offers read, list, create, update and delete endpoints for UserMenus under /api/user/menus, each
 * calling UserMenusRepository directly. Create stamps created and modified dates and an ACTIVE
 * status, update refreshes only modified, and both save the request body. A successful create or
 * update returns a wrapper with nothing filled in, and a successful delete returns no body, so the
 * HTTP status is the success signal for those. Caught exceptions give a FAIL wrapper, with HTTP
 * 500 for writes and deletes and 200 for reads.
 */
package com.quatalix.edp.api.user.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.user.UserMenus;
import com.quatalix.edp.db.repository.user.UserMenusRepository;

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
@RequestMapping("/api/user/menus")
public class UserMenusController {
	private static final Logger logger = Logger.getLogger(UserMenusController.class);
	/**
	 * Spring-injected repository; it is the only collaborator of the handlers below.
	 */
	@Autowired
	private UserMenusRepository userMenusRepo;
	
	
	
	/**
	 * get user Menus Details
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = { "/{id}" })
	public @ResponseBody ResponseEntity<ResponseWrapper<UserMenus>> getEntity(@PathVariable long id)
			throws DbException {
		ResponseWrapper<UserMenus> response = new ResponseWrapper<UserMenus>();
		try {
			// An unknown id gives null and the FAIL branch; HTTP 200 is returned in either case.
			UserMenus entity = userMenusRepo.findById(id);
			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				// The status, not the message, separates a hit from a miss, since both branches
				// set the same text.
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
	 * Method will return list of all user menus 
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
	public @ResponseBody ResponseEntity<ResponseWrapper<List<UserMenus>>> getAllEntities() throws DbException{
		ResponseWrapper<List<UserMenus>> response = new ResponseWrapper<List<UserMenus>>();
		try {
			List<UserMenus> list = userMenusRepo.findAll();
			
			// The list is stored even when empty; status and message are left at the wrapper's
			// initial values.
			response.setData(list);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data system details.", e);
		}
		// HTTP 200 regardless of outcome.
		return new ResponseEntity<ResponseWrapper<List<UserMenus>>>(response, HttpStatus.OK);
		
	}
	
	/**
	 * Create new user menus  in the system
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<ResponseWrapper<UserMenus>> createEntity(@RequestBody UserMenus entity)
			throws DbException {
		ResponseWrapper<UserMenus> response = new ResponseWrapper<UserMenus>();
		// Both dates and the ACTIVE status replace whatever the request body carried.
		entity.setCreated(new Date());
		entity.setModified(new Date());
		entity.setStatus(GlobalConstants.ACTIVE);
		try {
			// The value returned by save is not put in the response, so nothing assigned while
			// saving reaches the caller.
			userMenusRepo.save(entity);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			// A save failure returns 500 with the FAIL wrapper.
			return new ResponseEntity<ResponseWrapper<UserMenus>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// HTTP 201 with a wrapper whose data, status and message were never set.
		return new ResponseEntity<ResponseWrapper<UserMenus>>(response, HttpStatus.CREATED);
	} 
	
	/**
	 * Update existing  user menus  in the system
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<ResponseWrapper<UserMenus>> updateEntity(@RequestBody UserMenus entity)
			throws DbException {
		ResponseWrapper<UserMenus> response = new ResponseWrapper<UserMenus>();
		// Only modified is refreshed; created and status keep the values from the body.
		entity.setModified(new Date());
		try {
			// Identity comes from the id in the body; as in create, the saved result is not
			// returned.
			userMenusRepo.save(entity);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			return new ResponseEntity<ResponseWrapper<UserMenus>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<ResponseWrapper<UserMenus>>(response, HttpStatus.OK);
	} 

	/**
	 * Delete the user menus with the given id
	 */
	@RequestMapping(headers = { "Content-Type=application/json" }, method = RequestMethod.DELETE, value = { "/{id}" })
	public @ResponseBody ResponseEntity<ResponseWrapper<String>> deleteEntity(@PathVariable long id)
			throws DbException {
		ResponseWrapper<String> response = new ResponseWrapper<String>();
		try {
			// An exception here yields HTTP 500, unlike the read handlers in this class.
			userMenusRepo.deleteById(id);
		} catch (Exception e) { 
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while deleting data system.", e);
			return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// Success returns HTTP 200 with no body, so the wrapper built above is not sent.
		return new ResponseEntity<ResponseWrapper<String>>(HttpStatus.OK);
	}
	
}
