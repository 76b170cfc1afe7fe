/*
 * Manages group-membership records under /api/user/groupmembers. Read, list, update and delete of
 * UserGroupMember rows go through UserGroupMemberRepository, and a further lookup turns a group's
 * memberships into User objects through UserService. Creation first asks the repository for an
 * existing row with the same member and group id, and saves only when none exists, so a member is
 * recorded once per group through this endpoint. Create and update stamp created and modified
 * dates, and create forces an ACTIVE status. Each handler reports caught failures as a FAIL
 * ResponseWrapper carrying the exception text.
 */
package com.quatalix.edp.api.user.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.model.user.UserGroupMember;
import com.quatalix.edp.db.repository.user.UserGroupMemberRepository;
import com.quatalix.edp.db.service.user.UserService;

import java.util.ArrayList;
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
@RequestMapping("/api/user/groupmembers")
public class UserGroupMembersController {
	private static final Logger logger = Logger.getLogger(UserGroupMembersController.class);
	@Autowired
	private UserGroupMemberRepository userGroupMemRepo;
	/**
	 * Used only by getAllUsers to resolve each membership's member id into a full User.
	 */
	@Autowired
	private UserService userService;
	
	/**
	 * get user group member Details
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = { "/{id}" })
	public @ResponseBody ResponseEntity<ResponseWrapper<UserGroupMember>> getEntity(@PathVariable long id)
			throws DbException {
		ResponseWrapper<UserGroupMember> response = new ResponseWrapper<UserGroupMember>();
		try {
			// An unknown id yields null and the FAIL branch; the HTTP status is 200 either way.
			UserGroupMember entity = userGroupMemRepo.findById(id);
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
	 * Method returns the users who are members of the given group
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = { "/getAll/{groupId}" })
	public @ResponseBody ResponseEntity<ResponseWrapper<List<User>>> getAllUsers(@PathVariable long groupId)
			throws DbException {
		ResponseWrapper<List<User>> response = new ResponseWrapper<List<User>>();
		List<User> users = new ArrayList<User>();
		// This lookup runs before the try, so an exception from it leaves the method instead of
		// being turned into a FAIL wrapper.
		List<UserGroupMember> usergroupsMembers = userGroupMemRepo.findByGroupId(groupId);
		try {
			// A group with no membership rows is reported as FAIL with "users not found", not as a
			// SUCCESS with an empty list.
			if(!usergroupsMembers.isEmpty()) {
				// One service call is made per membership, in the order the repository returned
				// them; for example, memberships for member ids 3 and 7 yield the list [find(3),
				// find(7)].
				for(UserGroupMember usergroupmember : usergroupsMembers) {
					// longValue() unboxes the member id, so a row with a null member id throws
					// here; the whole request then becomes FAIL, and no users are returned because
					// setData is never reached.
					users.add(userService.find(usergroupmember.getMemberId().longValue()));
				}
				response.setData(users);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("find users");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("users not found");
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
	 * Method will return list of all user group member 
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
	public @ResponseBody ResponseEntity<ResponseWrapper<List<UserGroupMember>>> getAllEntities() throws DbException{
		ResponseWrapper<List<UserGroupMember>> response = new ResponseWrapper<List<UserGroupMember>>();
		try {
			List<UserGroupMember> list = userGroupMemRepo.findAll();
			// Only data is set when the read works; status and message stay at the wrapper's
			// initial values.
			response.setData(list);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data system details.", e);
		}
		// HTTP 200 whether or not the read failed.
		return new ResponseEntity<ResponseWrapper<List<UserGroupMember>>>(response, HttpStatus.OK);
		
	}
	
	/**
	 * Create new user group member  in the system
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	public @ResponseBody ResponseEntity<ResponseWrapper<UserGroupMember>> createEntity(@RequestBody UserGroupMember entity)
			throws DbException {
		ResponseWrapper<UserGroupMember> response = new ResponseWrapper<UserGroupMember>();
		// Both dates and the ACTIVE status overwrite anything in the request body before the
		// duplicate check and save.
		entity.setCreated(new Date());
		entity.setModified(new Date());
		entity.setStatus(GlobalConstants.ACTIVE);
		// The duplicate lookup sits outside the try, so its exceptions propagate rather than
		// producing the 500 wrapper below.
		UserGroupMember usergroupmember = userGroupMemRepo.findByMemberIdAndGroupId(entity.getMemberId(), entity.getGroupId());
		try {
			// Saving happens only when no row already links this member to this group.
			if(usergroupmember == null) {
				response.setData(userGroupMemRepo.save(entity));
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("added member  sucessfully");
			} else {
				// A duplicate is still answered as SUCCESS with HTTP 201, but with no data, so
				// callers can tell it apart only by the message or the missing data.
				response.setMessage("This member is already assigned");
				response.setStatus(ResponseStatus.SUCCESS);
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			// Save failures return 500 here; the duplicate branch never reaches this.
			return new ResponseEntity<ResponseWrapper<UserGroupMember>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<ResponseWrapper<UserGroupMember>>(response, HttpStatus.CREATED);
	} 
	
	/**
	 * Update existing  user group member  in the system
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	public @ResponseBody ResponseEntity<ResponseWrapper<UserGroupMember>> updateEntity(@RequestBody UserGroupMember entity)
			throws DbException {
		ResponseWrapper<UserGroupMember> response = new ResponseWrapper<UserGroupMember>();
		// Unlike create, no duplicate lookup for the member and group pair is made before saving;
		// created and status are stored as the body sends them.
		entity.setModified(new Date());
		try {
			// Identity comes from the id in the body, since the PUT path has none.
			response.setData(userGroupMemRepo.save(entity));
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage("added member  sucessfully");
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while creating data system.", e);
			return new ResponseEntity<ResponseWrapper<UserGroupMember>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<ResponseWrapper<UserGroupMember>>(response, HttpStatus.OK);
	} 

	/**
	 * Delete the user group member with the given id
	 */
	@RequestMapping(headers = { "Content-Type=application/json" }, method = RequestMethod.DELETE, value = { "/{id}" })
	public @ResponseBody ResponseEntity<ResponseWrapper<String>> deleteEntity(@PathVariable long id )
			throws DbException {
		ResponseWrapper<String> response = new ResponseWrapper<String>();
		try {
			// The delete is attempted without checking that the membership exists.
			userGroupMemRepo.deleteById(id);
			response.setStatus(ResponseStatus.SUCCESS);
			response.setMessage(" deleted sucessfully");
		} catch (Exception e) { 
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while deleting data system.", e);
		}
		// HTTP 200 in both outcomes; the wrapper status carries the result.
		return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.OK);
	}
	
}
