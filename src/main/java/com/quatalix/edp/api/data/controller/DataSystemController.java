/*
 * Provides REST create, read, update and delete for data systems under /api/data/system, calling
 * DataSystemRepository directly. Reads and writes wrap their result in a ResponseWrapper and
 * answer HTTP 200 even on failure. Delete returns 500 on an exception and, on success, a 200 with
 * no body at all. Create stamps both timestamps and an ACTIVE status, while update refreshes only
 * the modified time.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.data.DataSystem;
import com.quatalix.edp.db.repository.data.DataSystemRepository;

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
@RequestMapping("/api/data/system")
public class DataSystemController {
	private static final Logger logger = Logger.getLogger(DataSystemController.class);
	@Autowired
	private DataSystemRepository systemRepo;
	
    /**
     * Looks a system up by id. Here findById returns an Optional, and orElse(null) turns a missing
     * row into the FAIL branch.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<DataSystem>> getEntity(@PathVariable long id) throws DbException {

        ResponseWrapper<DataSystem> response = new ResponseWrapper<DataSystem>();
        try {
        	DataSystem entity = systemRepo.findById(id).orElse(null);
            if (entity!=null) {
                response.setData(entity);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Data system found");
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
     * Returns every system. As with fields, only the data is set on success; status and messages
     * are set only when the repository throws.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
    public @ResponseBody
    ResponseEntity<ResponseWrapper<List<DataSystem>>> getAllEntities() throws DbException {

        ResponseWrapper<List<DataSystem>> response = new ResponseWrapper<List<DataSystem>>();
        try {
            List<DataSystem> list = systemRepo.findAll();
            response.setData(list);
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
            logger.error("Error while reading data system details.", e);
        }

        return new ResponseEntity<ResponseWrapper<List<DataSystem>>>(response, HttpStatus.OK);
    }

    /**
     * Creates a system from the JSON body. Created, modified and status are overwritten before the
     * save, so a client cannot choose them.
     */
    @RequestMapping(headers = {"Accept=application/json",
        "Content-Type=application/json"}, method = RequestMethod.POST)
    public @ResponseBody
    ResponseEntity<ResponseWrapper<DataSystem>> createEntity(@RequestBody DataSystem entity) throws DbException {

        ResponseWrapper<DataSystem> response = new ResponseWrapper<DataSystem>();
        entity.setCreated(new Date());
        entity.setModified(new Date());
        entity.setStatus(GlobalConstants.ACTIVE);
    	try {
            DataSystem data=systemRepo.save(entity);

            if (data!=null) {
                response.setData(data);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("save datastorefield sucessfully");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("failed to save");
            }
        } catch (Exception e) {
            // Create and update failures set no detailed message and are not logged, whereas read
            // and delete failures are.
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
 }
        return ResponseEntity.ok(response);
    }
    
    /**
     * Updates a system, refreshing only modified; created and status are saved as sent in the
     * body.
     */
    @RequestMapping(headers = {"Accept=application/json",
        "Content-Type=application/json"}, method = RequestMethod.PUT)
    public @ResponseBody
    ResponseEntity<ResponseWrapper<DataSystem>> updateEntity(@RequestBody DataSystem entity) throws DbException {

        ResponseWrapper<DataSystem> response = new ResponseWrapper<DataSystem>();
        entity.setModified(new Date());
    	try {
            DataSystem data=systemRepo.save(entity);
			
            if (data!=null) {
                response.setData(data);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("save datastorefield sucessfully");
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

    /**
     * Deletes the system given in the JSON body. The mapping requires a JSON content type but,
     * unlike the other handlers, sets no Accept header condition.
     */
    @RequestMapping(headers = {"Content-Type=application/json"}, method = RequestMethod.DELETE)
    public @ResponseBody
    ResponseEntity<ResponseWrapper<String>> deleteEntity(@RequestBody DataSystem entity) throws DbException {

        ResponseWrapper<String> response = new ResponseWrapper<String>();

        try {
            systemRepo.delete(entity);

        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
            logger.error("Error while deleting data system.", e);
            return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        // On success the wrapper built above is dropped, and the reply is 200 with an empty body.
        // Clients get a status and message only on failure, and then with 500.
        return new ResponseEntity<ResponseWrapper<String>>(HttpStatus.OK);
    }
}
