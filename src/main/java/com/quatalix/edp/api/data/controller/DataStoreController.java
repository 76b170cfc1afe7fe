/*
 * Serves REST endpoints for data stores over DataStoreRepository: lookup by id, listing all stores
 * or those of one location, create, clone, update, delete, and a per-location sync carried out by
 * DataStoreDao. Create, update and delete save or remove the row first and then write the matching
 * search document. Clone saves without touching the index. Errors are caught into a
 * ResponseWrapper with status FAIL and HTTP 200, except that delete answers 500. The sync endpoint
 * returns the DAO's MethodResponse as is.
 */
package com.quatalix.edp.api.data.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.api.data.modal.LocationSearchEntity;
import com.quatalix.edp.api.data.service.DataStoreDao;
import com.quatalix.edp.api.data.service.LocationSearchDao;
import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.data.DataStore;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints for data stores. Create, update and delete also write the search index shared
 * with locations, tagged "STORE" (document id "store-" + store id, apart from the location ids)
 * and linked to the owning location by locationId.
 */
@RestController
@RequestMapping("/api/data/store")
public class DataStoreController {
	private static final Logger logger = Logger.getLogger(DataStoreController.class);

	/**
	 * Backs every handler in this class except the sync endpoint.
	 */
	@Autowired
	private DataStoreRepository datastoreRepo;

	/**
	 * Used only by the sync endpoint.
	 */
	@Autowired
	private DataStoreDao dataStoreDao;


	/**
	 * This is the same index DataLocationController writes, so store documents sit beside location
	 * documents and are told apart by type.
	 */
	@Autowired
	private LocationSearchDao locationSearchDao;

	@RequestMapping(headers = "Accept=application/json",method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataStore>> getEntity(@PathVariable long id) throws DbException {

		ResponseWrapper<DataStore> response = new ResponseWrapper<>();
		try {
			// Here findById returns the entity or null directly, so an unknown id leads to the
			// FAIL branch instead of an exception.
			DataStore entity = datastoreRepo.findById(id);
			if (entity != null) {
				response.setData(entity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data location found");
			}else{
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
	
	@RequestMapping(headers = "Accept=application/json",method = RequestMethod.GET, value = "/location/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<List<DataStore>>> getDataStoreByLocationId(@PathVariable long id) throws DbException {

		ResponseWrapper<List<DataStore>> response = new ResponseWrapper<>();
		try {
			// Returns the stores whose dataLocationId equals the path id. A null from the
			// repository is FAIL, while an empty list is SUCCESS with no items.
			List<DataStore> datastores = datastoreRepo.findByDataLocationId(id);
			if (datastores != null) {
				response.setData(datastores);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data stors founds");
			}else{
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
	 * Get details of all the data stores
	 * 
	 * @return
	 * @throws DbException
	 */
	@RequestMapping(headers = "Accept=application/json",method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<List<DataStore>>> getAllEntities() throws DbException {
		ResponseWrapper<List<DataStore>> response = new ResponseWrapper<>();
		try {
			// On success only the list is set; status and message are written only when the read
			// throws.
			List<DataStore> list = datastoreRepo.findAll();
			response.setData(list);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data location details.", e);
		}

		return new ResponseEntity<ResponseWrapper<List<DataStore>>>(response, HttpStatus.OK);
	}

	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataStore>> createEntity(@RequestBody DataStore entity) throws DbException {

		ResponseWrapper<DataStore> response = new ResponseWrapper<>();
		// Created and modified are stamped with the current time and status is forced to ACTIVE,
		// overriding any such values in the body.
		entity.setCreated(new Date());
		entity.setModified(new Date());
		entity.setStatus(GlobalConstants.ACTIVE);
		try {
			
			
			// The row is saved first because the document key needs the generated id, so store 7
			// is indexed as "store-7". If serializing or indexing throws afterwards, the row stays
			// saved but the response says FAIL.
			DataStore dbStore =  datastoreRepo.save(entity);

			// index the saved store for search
			ObjectMapper mapper = new ObjectMapper();
			String storeData = mapper.writeValueAsString(dbStore);
			LocationSearchEntity store = new LocationSearchEntity();
			// Unlike a location document, this one fills store and storeId with the serialized row
			// and its id, and leaves location unset.
			store.setStore(storeData);
			store.setId("store-" + dbStore.getId());
			store.setStoreId(dbStore.getId());
			store.setType("STORE");
			store.setLocationId(dbStore.getDataLocationId());
			// Timestamps are taken from the request entity stamped above, so they match the saved
			// row.
			store.setCreated(entity.getCreated());
			store.setModified(entity.getModified());
			store.setCreatedBy(entity.getCreatedBy());
			store.setModifiedBy(entity.getModifiedBy());
			
			locationSearchDao.save(store);
			
			
			if (dbStore != null) {
				response.setData(dbStore);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("save datastore sucessfully");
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
	 * Stamps and saves the posted store the same way as createEntity, but writes no search
	 * document. The body is persisted as sent apart from the two timestamps and the status.
	 */
	@RequestMapping(value="/clone",headers = { "Accept=application/json",
			"Content-Type=application/json" }, method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataStore>> clone(@RequestBody DataStore entity) throws DbException {

		ResponseWrapper<DataStore> response = new ResponseWrapper<>();
		entity.setCreated(new Date());
		entity.setModified(new Date());
		entity.setStatus(GlobalConstants.ACTIVE);
		try {
			DataStore dbStore = datastoreRepo.save(entity);

			if (dbStore != null) {
				response.setData(dbStore);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("save datastore sucessfully");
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
	public ResponseEntity<ResponseWrapper<DataStore>> updateEntity(@RequestBody DataStore entity) throws DbException {

		ResponseWrapper<DataStore> response = new ResponseWrapper<>();
		entity.setModified(new Date());
		try {
			// Only modified is restamped, so created, status and id come straight from the request
			// body. The document below copies created from the body as well.
			DataStore dbStore = datastoreRepo.save(entity);

			ObjectMapper mapper = new ObjectMapper();
			String storeData = mapper.writeValueAsString(dbStore);
			LocationSearchEntity store = new LocationSearchEntity();
			store.setStore(storeData);
			store.setId("store-" + dbStore.getId());
			store.setType("STORE");
			store.setStoreId(dbStore.getId());
			store.setLocationId(dbStore.getDataLocationId());
			store.setCreated(entity.getCreated());
			store.setModified(entity.getModified());
			store.setCreatedBy(entity.getCreatedBy());
			store.setModifiedBy(entity.getModifiedBy());
			
			// The document is rebuilt in full and written through updateTagById under the same
			// "store-" key that createEntity used. For example, store 7 again maps to "store-7".
			locationSearchDao.updateTagById("store-" + dbStore.getId(), store);
			
			
			if (dbStore != null) {
				response.setData(dbStore);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("save datastore sucessfully");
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
	public ResponseEntity<ResponseWrapper<String>> deleteEntity(@RequestBody DataStore entity) throws DbException {
		ResponseWrapper<String> response = new ResponseWrapper<>();
		try {
			// Deletes the row first, then the document keyed by the body's id. A failed row delete
			// leaves the index untouched, while a failed index delete happens after the row is
			// already removed. Success answers 200 with no body.
			datastoreRepo.delete(entity);
			locationSearchDao.delete("store-" + entity.getId());
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while deleting data location.", e);
			return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}

		return new ResponseEntity<ResponseWrapper<String>>(HttpStatus.OK);
	}
	
	/**
	 * The id parameter is required, so a request without it is rejected by Spring before this
	 * runs. There is no catch here, so any exception from the DAO propagates to Spring's error
	 * handling instead of becoming a FAIL wrapper.
	 */
	@RequestMapping(headers = "Accept=Application/Json", method = RequestMethod.GET, value = "/loadByLocationSync")
	@ResponseBody
	public MethodResponse getAllDataStoresByDatalocationSync(
			@RequestParam(value = "id", required = true) Long id) {

		// The DAO's MethodResponse is returned unchanged as the response body, without a
		// ResponseWrapper.
		return dataStoreDao.syncDataStoresByDatalocation(id);
	}

	
}
