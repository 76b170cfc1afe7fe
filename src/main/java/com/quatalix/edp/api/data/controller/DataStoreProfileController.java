/*
 * Offers REST endpoints under /api/profiler to save, update, list, fetch, delete and search data
 * store profiles, each delegating to DataStoreProfileService. Every handler catches its own
 * exceptions and answers HTTP 200. The body is a ResponseWrapper whose status is SUCCESS or FAIL;
 * on failure its message carries the exception text plus a period. Nothing is logged here, so
 * failures show only in the response. The injected service is the only shared state, and the
 * handlers need no particular call order.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.DataStoreProfile;
import com.quatalix.edp.db.datascience.service.DataStoreProfileService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController

@RequestMapping(value = "/api/profiler")
public class DataStoreProfileController
{
    @Autowired
    private 
    DataStoreProfileService dataStoreProfileService;

    
    /**
     * Creates a profile from the JSON body. Created and modified are stamped with the current time
     * before saving, so any client values for both are replaced.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<DataStoreProfile>> save(@RequestBody DataStoreProfile dataStoreProfile) 
    {
    	
        ResponseWrapper<DataStoreProfile> responseStatus = new ResponseWrapper<DataStoreProfile>();

        dataStoreProfile.setCreated(new Date());
        dataStoreProfile.setModified(new Date());
        try{
            /**
             * Save the data store profile record to the database.
             */
            DataStoreProfile dbDataStoreProfile = dataStoreProfileService.save(dataStoreProfile);
            if (dbDataStoreProfile!=null){
                responseStatus.setData(dbDataStoreProfile);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save DataStoreProfile sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        }
        catch(Exception e){
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(responseStatus);
    }
    
    /**
     * Updates through the same service save call that create uses. Only modified is refreshed, so
     * created keeps whatever value the body carries.
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<DataStoreProfile>> update(@RequestBody DataStoreProfile dataStoreProfile) 
    {
    	
        ResponseWrapper<DataStoreProfile> responseStatus = new ResponseWrapper<DataStoreProfile>();
    	
    	try {
    		dataStoreProfile.setModified(new Date());
            DataStoreProfile data=dataStoreProfileService.save(dataStoreProfile);
            if (data!=null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update DataStoreProfile  sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("Failed to Update");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(responseStatus);
    }
    
    /**
     * Lists all profiles. An empty list is reported as FAIL with "No data found." rather than as
     * an empty success. A null list would throw at isEmpty and be reported through the catch
     * branch.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<DataStoreProfile>>> getAll() throws Exception
    {
        ResponseWrapper<List<DataStoreProfile>> responseStatus = new ResponseWrapper<List<DataStoreProfile>>();        
        try {
            List<DataStoreProfile> dbDataStoreProfiles = dataStoreProfileService.findAll();
            
            if(!dbDataStoreProfiles.isEmpty()){
                responseStatus.setData(dbDataStoreProfiles);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("DataStoreProfile info");
            }
            else{
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("No data found.");
            }
        } 
        catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(responseStatus);
    }
    
    
    /**
     * Fetches one profile by path id. A null from the service gives FAIL, still with HTTP 200.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<DataStoreProfile>> getById(@PathVariable long id) throws DbException {

        ResponseWrapper<DataStoreProfile> response = new ResponseWrapper<DataStoreProfile>();
        try {
        	DataStoreProfile dataStoreProfile = dataStoreProfileService.findById(id);
            if (dataStoreProfile!=null) {
                response.setData(dataStoreProfile);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("DataStoreProfile founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(response);
    }

    
    /**
     * Deletes by path id and reports SUCCESS whenever the service call returns without throwing.
     * The reply therefore does not show whether a row existed.
     */
    @RequestMapping(value="/{id}",method=RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<DataStoreProfile>> delete(@PathVariable("id") long id)
    {
        ResponseWrapper<DataStoreProfile> responseStatus = new ResponseWrapper<DataStoreProfile>();        
        try{
        	dataStoreProfileService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete DataStoreProfile sucessfully");
        }
        catch(Exception e){        
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(responseStatus);
    }
    
    
    @RequestMapping(method=RequestMethod.GET, value = "/find")
    public ResponseEntity<ResponseWrapper<List<DataStoreProfile>>> findByLocationAndStore(@RequestParam("location") String location, @RequestParam("store") String store) throws Exception
    {
        ResponseWrapper<List<DataStoreProfile>> responseStatus = new ResponseWrapper<List<DataStoreProfile>>();        
        try {
            List<DataStoreProfile> data = dataStoreProfileService.findByDataLocationAndDataStore(location, store);
            
            // As in getAll, an empty result is reported as FAIL with "No data found." instead of a
            // successful empty list.
            if(!data.isEmpty()){
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("data found");
            }
            else{
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("No data found.");
            }
        } 
        catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(responseStatus);
    }
    
    
}
