/*
 * Serves REST endpoints under /api/data/Environment that read, create, update and delete
 * Environment records through EnvironmentRepository. Each handler reports its outcome in a
 * ResponseWrapper status, message and data, and catches repository exceptions so they appear as
 * FAIL with the exception text. Creation stamps created and modified times and forces an active
 * status, while an update only refreshes the modified time. Of the two delete routes, by path id
 * and by JSON body, only the body route answers HTTP 500 on failure and sends no body on success;
 * every other handler answers HTTP 200.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.Environment;
import com.quatalix.edp.db.datascience.service.EnvironmentRepository;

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
@RequestMapping("/api/data/Environment")
public class EnvironmentController {
	
	 /**
	  * Written to only from the catch blocks of the two read handlers and the body delete; the
	  * create, update and id-delete handlers report errors in the wrapper without logging them.
	  */
	 private static final Logger logger = Logger.getLogger(EnvironmentController.class);
	
	/**
	 * Injected by Spring and shared by every handler in this controller.
	 */
	@Autowired
	private EnvironmentRepository environmentRepo;
	
	
	
	/**
	 * GET /{id} returns one Environment and is restricted by the Accept=application/json header
	 * condition; the id is bound from the path as a long, so a non-numeric id is rejected before
	 * this method runs.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<Environment>> getEntity(@PathVariable long id) throws DbException {

        ResponseWrapper<Environment>  response = new ResponseWrapper();

        try {

        	// findById yields null when nothing matches; that case becomes FAIL with no data but
        	// still HTTP 200, so clients must read the wrapper status rather than the HTTP code.
        	Environment entity = environmentRepo.findById(id);
            if (entity != null) {
                response.setData(entity);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Data Environment found");

            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data Environment not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            // Both message fields carry the exception text plus a period; an exception without a
            // message produces the string "null." through string concatenation.
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
            logger.error("Error while reading data Environment details.", e);
        }

        return ResponseEntity.ok(response);
    }
	
	
	 @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
	    @ResponseBody
	    public ResponseEntity<ResponseWrapper<List<Environment>>> getAllEntities() throws DbException {

	        ResponseWrapper<List<Environment>> response = new ResponseWrapper();
	        try {
	        	// No empty check here: an empty list is reported as SUCCESS with empty data,
	        	// whereas the profile controllers report FAIL for an empty result.
	        	List<Environment> list = environmentRepo.findAll();
	            response.setData(list);
	            response.setStatus(ResponseStatus.SUCCESS);
	          
	        } catch (Exception e) {
	            response.setStatus(ResponseStatus.FAIL);
	            response.setMessage(e.getMessage() + ".");
	            response.setDetailedMessage(e.getMessage() + ".");
	            logger.error("Error while reading data Environment details.", e);
	        }
	      
	        return new ResponseEntity<ResponseWrapper<List<Environment>>>(response, HttpStatus.OK);
	    }
	 
	 
	 @RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	    @ResponseBody
	    public ResponseEntity<ResponseWrapper<Environment>> createEntity(@RequestBody Environment entity) throws DbException {
	       
	        ResponseWrapper<Environment> responseStatus = new ResponseWrapper();
	       
	        // These run before the try block, so their exceptions are not turned into a FAIL
	        // wrapper; the two timestamps come from separate Date instances and may differ by a
	        // millisecond, and status is overwritten with GlobalConstants.ACTIVE whatever the
	        // client sent.
	        entity.setCreated(new Date());
	        entity.setModified(new Date());
	        entity.setStatus(GlobalConstants.ACTIVE);
	        try {
	        	// The wrapper carries the object returned by save, not the request body, so values
	        	// filled in during saving reach the client; a null return is reported as FAIL.
	        	Environment data = environmentRepo.save(entity);
	            if (data != null) {
	                responseStatus.setData(data);
	                responseStatus.setStatus(ResponseStatus.SUCCESS);
	                responseStatus.setMessage("save  EnvironmentServiceProfile sucessfully");
	            } else {
	                responseStatus.setStatus(ResponseStatus.FAIL);
	                responseStatus.setMessage("failed to save");
	            }
	        } catch (Exception e) {
	            responseStatus.setStatus(ResponseStatus.FAIL);
	            responseStatus.setMessage(e.getMessage() + ".");
	        }
	        return ResponseEntity.ok(responseStatus);
	    }

	    @RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	    @ResponseBody
	    public ResponseEntity<ResponseWrapper<Environment>> updateEntity(@RequestBody Environment entity) throws DbException {
	     
	        ResponseWrapper<Environment> responseStatus = new ResponseWrapper();
	       
	        // Only the modified time is refreshed; created and status reach the same save call as
	        // creation exactly as the request body supplied them.
	        entity.setModified(new Date());
	        try {
	        	Environment data = environmentRepo.save(entity);
	            if (data != null) {
	                responseStatus.setData(data);
	                responseStatus.setStatus(ResponseStatus.SUCCESS);
	                responseStatus.setMessage("save  EnvironmentServiceProfile sucessfully");
	            } else {
	                responseStatus.setStatus(ResponseStatus.FAIL);
	                responseStatus.setMessage("failed to save");
	            }
	        } catch (Exception e) {
	            responseStatus.setStatus(ResponseStatus.FAIL);
	            responseStatus.setMessage(e.getMessage() + ".");
	        }
	        return ResponseEntity.ok(responseStatus);
	    }

	    
	    /**
	     * DELETE /{id} has no header condition and reports SUCCESS whenever deleteById returns
	     * without throwing; this method makes no existence check of its own.
	     */
	    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	    public ResponseEntity<ResponseWrapper<Environment>> deleteenvironmentRepo(@PathVariable(value = "id") long id) {
	       
	    	ResponseWrapper<Environment> responseStatus = new ResponseWrapper();
	        try {
	        	environmentRepo.deleteById(id);
	            responseStatus.setStatus(ResponseStatus.SUCCESS);
	            responseStatus.setMessage("Delete  Environment sucessfully");
	        } catch (Exception e) {
	            responseStatus.setStatus(ResponseStatus.FAIL);
	            responseStatus.setMessage(e.getMessage() + ".");
	        }
	        return ResponseEntity.ok(responseStatus);
	    }
	    
	    /**
	     * DELETE on the base path with a JSON body deletes the given entity; it does not collide
	     * with the id route, which requires an extra path segment.
	     */
	    @RequestMapping(headers = "Content-Type=application/json", method = RequestMethod.DELETE)
	    @ResponseBody
	    public ResponseEntity<ResponseWrapper<String>> deleteEntity(@RequestBody Environment entity) throws DbException {

	        ResponseWrapper<String> response = new ResponseWrapper();
	        try {
	        	environmentRepo.delete(entity);

	        } catch (Exception e) {
	            response.setStatus(ResponseStatus.FAIL);
	            response.setMessage(e.getMessage() + ".");
	            response.setDetailedMessage(e.getMessage() + ".");
	            logger.error("Error while deleting data Environment.", e);
	            return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
	        }

	        // On success the built wrapper is discarded and the response is status 200 with an
	        // empty body, so there is no SUCCESS status for the client to read.
	        return new ResponseEntity<ResponseWrapper<String>>(HttpStatus.OK);
	    }

}
