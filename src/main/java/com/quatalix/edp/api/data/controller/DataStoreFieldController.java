/*
 * Exposes REST create, read, update and delete operations for data store fields under
 * /api/data/field, backed by DataStoreFieldRepository. Each handler wraps its result in a
 * ResponseWrapper with a SUCCESS or FAIL status and a message. Each handler catches its own
 * exceptions and answers HTTP 200, except delete, which answers 500 on an exception. Create,
 * update and delete also refresh a search record of the parent data store. They load the DataStore
 * named by the field's dataStoreId, serialize it to JSON and hand it to LocationSearchDao under
 * the key "store-" plus the store id. The field is always written before the search record.
 */
package com.quatalix.edp.api.data.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.api.data.modal.LocationSearchEntity;
import com.quatalix.edp.api.data.service.LocationSearchDao;
import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.repository.data.DataStoreFieldRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;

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
@RequestMapping("/api/data/field")
public class DataStoreFieldController {
	private static final Logger logger = Logger.getLogger(DataStoreFieldController.class);
	@Autowired
	private DataStoreFieldRepository fieldRepo;
	
	@Autowired
	private DataStoreRepository datastoreRepo;
	
	/**
	 * Receives the per-store search record that create, update and delete rewrite whenever the
	 * field's parent store is found.
	 */
	@Autowired
	private LocationSearchDao locationSearchDao;

	
    /**
     * Looks a field up by its id. Here fieldRepo.findById yields the entity or null rather than an
     * Optional, and a null gives FAIL with HTTP 200.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<DataStoreField>> getEntity(@PathVariable long id) throws DbException {

        ResponseWrapper<DataStoreField> response = new ResponseWrapper<DataStoreField>();
        try {
        	DataStoreField entity = fieldRepo.findById(id);
            if (entity!=null) {
                response.setData(entity);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Data store found");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data store not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
            logger.error("Error while reading data store details.", e);
        }

        return ResponseEntity.ok(response);
    }
    
    /**
     * Lists the fields whose dataStoreId equals the path id. An empty list is not null, so a store
     * with no fields still reports SUCCESS with empty data; FAIL comes only from a null result or
     * an exception.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/store/{id}")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<List<DataStoreField>>> getDataStoreByLocationId(@PathVariable long id) throws DbException {

        ResponseWrapper<List<DataStoreField>> response = new ResponseWrapper<List<DataStoreField>>();
        try {
        	List<DataStoreField> datastores = fieldRepo.findByDataStoreId(id);
            if (datastores!=null) {
                response.setData(datastores);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Data stors founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
            logger.error("Error while reading data location details.", e);
        }

        return ResponseEntity.ok(response);
    }

    /**
     * Returns every field. On success only the data is filled in; status and message are set only
     * in the failure branch.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
    public @ResponseBody
    ResponseEntity<ResponseWrapper<List<DataStoreField>>> getAllEntities() throws DbException {

        ResponseWrapper<List<DataStoreField>> response = new ResponseWrapper<List<DataStoreField>>();
        try {
            List<DataStoreField> list = fieldRepo.findAll();
            response.setData(list);
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
            logger.error("Error while reading data store details.", e);
        }

        return new ResponseEntity<ResponseWrapper<List<DataStoreField>>>(response, HttpStatus.OK);
    }

    /**
     * Creates a field from the JSON body. Created and modified are stamped with the current time
     * and status is forced to ACTIVE before saving, so any client values for these are
     * overwritten.
     */
    @RequestMapping(headers = {"Accept=application/json",
        "Content-Type=application/json"}, method = RequestMethod.POST)
    public @ResponseBody
    ResponseEntity<ResponseWrapper<DataStoreField>> createEntity(@RequestBody DataStoreField entity) throws DbException {

        ResponseWrapper<DataStoreField> response = new ResponseWrapper<DataStoreField>();
        entity.setCreated(new Date());
        entity.setModified(new Date());
        entity.setStatus(GlobalConstants.ACTIVE);
    	try {
            DataStoreField data=fieldRepo.save(entity);
            // A field without a dataStoreId skips the repository lookup, and an id with no
            // matching store becomes null via orElse. In either case no search record is written.
            DataStore dbstore = data.getDataStoreId() == null ? null : datastoreRepo.findById(data.getDataStoreId()).orElse(null);
            if (dbstore != null) {

    		// A new ObjectMapper serializes the whole DataStore, so the search record holds a JSON
    		// snapshot of the store as loaded at this moment.
    		ObjectMapper mapper = new ObjectMapper();
    		String storeData=mapper.writeValueAsString(dbstore);
    		LocationSearchEntity store = new LocationSearchEntity();
			store.setStore(storeData);
			store.setType("STORE");
			store.setLocationId(dbstore.getDataLocationId());
			store.setStoreId(dbstore.getId());
			// The audit values on the search record come from the field entity, not from the
			// store, so they describe this field change.
			store.setCreated(entity.getCreated());
			store.setModified(entity.getModified());
			store.setCreatedBy(entity.getCreatedBy());
			store.setModifiedBy(entity.getModifiedBy());
			
			// The key is built from the store id: store id 7 gives "store-7". A change to any of
			// that store's fields therefore writes to the same key.
			locationSearchDao.updateTagById("store-" + dbstore.getId(),store);			
            }
            if (data!=null) {
                response.setData(data);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("save datastorefield sucessfully");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("failed to save");
            }
        } catch (Exception e) {
            // Any failure ends here as FAIL with HTTP 200, including one raised by serialization
            // or by the search update. The message is the exception text plus a period, so
            // "Timeout" becomes "Timeout.".
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            logger.error("Error while saving data store field.", e);
 }
        return ResponseEntity.ok(response);
    }
    
    /**
     * Updates a field from the JSON body. Unlike create, no timestamp or status is set, so
     * created, modified and status are saved exactly as the client sent them.
     */
    @RequestMapping(headers = {"Accept=application/json",
        "Content-Type=application/json"}, method = RequestMethod.PUT)
    public @ResponseBody
    ResponseEntity<ResponseWrapper<DataStoreField>> updateEntity(@RequestBody DataStoreField entity) throws DbException {

        ResponseWrapper<DataStoreField> response = new ResponseWrapper<DataStoreField>();

    	try {
            // The saved entity supplies the dataStoreId for the lookup below, while the audit
            // values copied into the search record still come from the request body.
            DataStoreField data=fieldRepo.save(entity);
            DataStore dbstore = data.getDataStoreId() == null ? null : datastoreRepo.findById(data.getDataStoreId()).orElse(null);
            if (dbstore != null) {

    		ObjectMapper mapper = new ObjectMapper();
    		String storeData=mapper.writeValueAsString(dbstore);
    		LocationSearchEntity store = new LocationSearchEntity();
			store.setStore(storeData);
			store.setType("STORE");
			store.setLocationId(dbstore.getDataLocationId());
			store.setStoreId(dbstore.getId());
			store.setCreated(entity.getCreated());
			store.setModified(entity.getModified());
			store.setCreatedBy(entity.getCreatedBy());
			store.setModifiedBy(entity.getModifiedBy());
			
			locationSearchDao.updateTagById("store-" + dbstore.getId(),store);			
            }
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
            logger.error("Error while updating data store field.", e);
 }
        return ResponseEntity.ok(response);
    }

    /**
     * Deletes the field described by the JSON body, then refreshes the parent store's search
     * record. The dataStoreId and audit values used come from the request body, not from a stored
     * row.
     */
    @RequestMapping(headers = {"Content-Type=application/json"}, method = RequestMethod.DELETE)
    public @ResponseBody
    ResponseEntity<ResponseWrapper<String>> deleteEntity(@RequestBody DataStoreField entity) throws DbException {

        ResponseWrapper<String> response = new ResponseWrapper<String>();

        try {
            fieldRepo.delete(entity);
            // The store is read after the delete, so the snapshot indexed below is taken once the
            // field has been removed.
            DataStore dbstore = entity.getDataStoreId() == null ? null : datastoreRepo.findById(entity.getDataStoreId()).orElse(null);
            if (dbstore != null) {

    		ObjectMapper mapper = new ObjectMapper();
    		String storeData=mapper.writeValueAsString(dbstore);
    		LocationSearchEntity store = new LocationSearchEntity();
			store.setStore(storeData);
			store.setType("STORE");
			store.setLocationId(dbstore.getDataLocationId());
			store.setStoreId(dbstore.getId());
			store.setCreated(entity.getCreated());
			store.setModified(entity.getModified());
			store.setCreatedBy(entity.getCreatedBy());
			store.setModifiedBy(entity.getModifiedBy());
			
			locationSearchDao.updateTagById("store-" + dbstore.getId(),store);			
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
            logger.error("Error while deleting data store.", e);
            // Unlike the other handlers here, a failure in delete answers HTTP 500 and returns
            // early, skipping the success status below.
            return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
        }

        // Reached only when the delete, the store lookup and the search update all returned
        // without throwing.
        response.setStatus(ResponseStatus.SUCCESS);
        response.setMessage("Data store field deleted");
        return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.OK);
    }
}
