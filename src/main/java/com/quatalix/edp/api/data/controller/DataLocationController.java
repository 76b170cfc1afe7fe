/*
 * Serves REST create, read, update, delete and text search for data locations, keeping both a
 * repository row and a search-index document for each location. Reads go through
 * DataLocationRepository. Create, update and delete first write the repository, then mirror the
 * result into LocationSearchDao under the location id as a string, typed "LOCATION". Exceptions
 * are caught and reported inside a ResponseWrapper with status FAIL and the exception text. The
 * HTTP status stays 200 on every endpoint except delete, which answers 500 on error.
 */
package com.quatalix.edp.api.data.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.api.data.modal.LocationSearchEntity;
import com.quatalix.edp.api.data.service.LocationSearchDao;
import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.repository.data.DataLocationRepository;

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

@RestController
@RequestMapping("/api/data/location")
public class DataLocationController {
	private static final Logger logger = Logger.getLogger(DataLocationController.class);

	@Autowired
	private DataLocationRepository locationRepo;

	@Autowired
	private LocationSearchDao locationSearchDao;

	/**
	 * Looks up one location by path id. This repository's findById returns the entity or null
	 * rather than an Optional, so an unknown id takes the FAIL "not found" branch instead of
	 * throwing.
	 */
	@RequestMapping(headers = "Accept=application/json",method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataLocation>> getEntity(@PathVariable long id) throws DbException {

		ResponseWrapper<DataLocation> response = new ResponseWrapper<>();
		try {
			DataLocation entity = locationRepo.findById(id);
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
			// The period is appended to the raw exception text, so an exception without a message
			// is reported as "null.".
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data location details.", e);
		}

		return ResponseEntity.ok(response);
	}
	
	/**
	 * Get details of all the data locations
	 * 
	 * @return
	 * @throws DbException
	 */
	@RequestMapping(headers = "Accept=application/json",method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<List<DataLocation>>> getAllEntities() throws DbException {
		// On success the wrapper carries only the list, because status and message are written
		// only in the catch branch.
		ResponseWrapper<List<DataLocation>> response = new ResponseWrapper<>();
		try {
			List<DataLocation> list = locationRepo.findAll();
			response.setData(list);
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while reading data location details.", e);
		}


		return new ResponseEntity<ResponseWrapper<List<DataLocation>>>(response, HttpStatus.OK);
	}

	/**
	 * Created and modified are stamped with the current time and status is forced to ACTIVE before
	 * saving, so any such values in the request body are overwritten. The two Date calls can
	 * differ by a millisecond.
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataLocation>> createEntity(@RequestBody DataLocation entity) throws DbException {

		ResponseWrapper<DataLocation> response = new ResponseWrapper<>();
		entity.setCreated(new Date());
		entity.setModified(new Date());
		entity.setStatus(GlobalConstants.ACTIVE);
		try {
			// The row is saved first because the index document is keyed by the generated id. If
			// serializing or indexing then throws, the row stays stored but the response reports
			// FAIL.
			DataLocation dbLocation = locationRepo.save(entity);

			// index the saved location for search
			ObjectMapper mapper = new ObjectMapper();
			// The whole saved entity is kept as a JSON string in the document's location field, so
			// the index holds a snapshot of the row as it was at save time.
			String location = mapper.writeValueAsString(dbLocation);
			
			LocationSearchEntity searchLocation = new LocationSearchEntity();
			// The document key is the numeric id as text, so location 42 becomes "42".
			// updateEntity and deleteEntity rebuild the same key to reach this document.
			searchLocation.setId(dbLocation.getId().toString());
			searchLocation.setLocation(location);
			searchLocation.setLocationId(dbLocation.getId());
			searchLocation.setType("LOCATION");
			// Timestamps are copied from the request entity, which was stamped above, so the
			// document and the row carry the same values.
			searchLocation.setCreated(entity.getCreated());
			searchLocation.setModified(entity.getModified());
			searchLocation.setCreatedBy(entity.getCreatedBy());
			searchLocation.setModifiedBy(entity.getModifiedBy());
			
			locationSearchDao.save(searchLocation);
			
			if (dbLocation != null) {
				response.setData(dbLocation);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("save dbLocation sucessfully");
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
	 * Passes the query text to LocationSearchDao.findByText. A null result gives FAIL "No data
	 * found.", while an empty list still gives SUCCESS with no items. Because text is a required
	 * request parameter, a request without it is rejected by Spring before this method runs.
	 */
	@RequestMapping(value="/search",method=RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<LocationSearchEntity>>> searchByTag(@RequestParam("text") String text) throws Exception {

		ResponseWrapper<List<LocationSearchEntity>> responseStatus = new ResponseWrapper<>();
		try {
			 List<LocationSearchEntity> location = locationSearchDao.findByText(text);
			if (location != null) {
				responseStatus.setData(location);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("location info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}	

	/**
	 * Only modified is restamped here. Created, status and id are saved exactly as sent in the
	 * body, and the index document also copies created from the body.
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DataLocation>> updateEntity(@RequestBody DataLocation entity) throws DbException {

		ResponseWrapper<DataLocation> response = new ResponseWrapper<>();
		entity.setModified(new Date());
		try {
			DataLocation dbLocation = locationRepo.save(entity);

			// The index is touched only when save returned a row. The document is rebuilt in full
			// and handed to updateTagById under the same id string used at creation.
			if (dbLocation != null) {
				
				ObjectMapper mapper = new ObjectMapper();
				String location = mapper.writeValueAsString(dbLocation);
				LocationSearchEntity searchLocation = new LocationSearchEntity();
				searchLocation.setLocation(location);
				
				searchLocation.setId(dbLocation.getId().toString());
				searchLocation.setLocationId(dbLocation.getId());
				searchLocation.setType("LOCATION");
				searchLocation.setCreated(entity.getCreated());
				searchLocation.setModified(entity.getModified());
				searchLocation.setCreatedBy(entity.getCreatedBy());
				searchLocation.setModifiedBy(entity.getModifiedBy());
				
				locationSearchDao.updateTagById(dbLocation.getId().toString(), searchLocation);
				
				response.setData(dbLocation);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("save dbLocation sucessfully");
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
	 * Deletes using the entity from the request body: first the row, then the index document keyed
	 * by its id. If the row delete throws, the index is left as it was. If the index delete
	 * throws, the row is already gone. Success answers 200 with no body, and failure answers 500
	 * with the wrapper.
	 */
	@RequestMapping(headers = { "Content-Type=application/json" }, method = RequestMethod.DELETE)
	@ResponseBody
	public ResponseEntity<ResponseWrapper<String>> deleteEntity(@RequestBody DataLocation entity) throws DbException {
		ResponseWrapper<String> response = new ResponseWrapper<>();
		try {
			locationRepo.delete(entity);
			locationSearchDao.delete(entity.getId().toString()); 
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
			logger.error("Error while deleting data location.", e);
			return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
		}

		return new ResponseEntity<ResponseWrapper<String>>(HttpStatus.OK);
	}
	
}
