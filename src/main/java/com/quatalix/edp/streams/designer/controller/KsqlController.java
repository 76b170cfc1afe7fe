/*
 * Exposes REST endpoints under /api/ksql for creating, editing, listing, deleting and versioning
 * KSQL records, each answering HTTP 200 with a ResponseWrapper that carries the real outcome.
 * Creation saves the record as a DRAFT at version 1, copies its new id into serviceId, and adds a
 * DockerProperties row from the parser service's defaults, linked by KSQL id and cluster. Deletion
 * finds that row by the same pair and removes it along with the record. Status changes,
 * single-version lookups and history all work from serviceId and clusterId.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.History;
import com.quatalix.edp.streams.designer.model.Ksql;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.ServiceStatus;
import com.quatalix.edp.streams.designer.service.DockerPropertiesService;
import com.quatalix.edp.streams.designer.service.KsqlService;
import com.quatalix.edp.streams.designer.service.PraserService;

import java.util.ArrayList;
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
@RequestMapping("/api/ksql")
public class KsqlController {

	@Autowired
	private KsqlService ksqlService;

	@Autowired
	private DockerPropertiesService dockerPropertiesService;

	/**
	 * The parser service supplies default docker properties on create and the properties file text
	 * shown in each history entry.
	 */
	@Autowired
	private PraserService service;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Ksql>> save(@RequestBody Ksql ksql) {

		ResponseWrapper<Ksql> responseStatus = new ResponseWrapper<Ksql>();
		// Both timestamps get the current time before the try block, so they are set even if
		// saving later fails.
		ksql.setCreated(new Date());
		ksql.setModified(new Date());
		
		try {

			// Any client-supplied status and version are overwritten: new records always begin as
			// DRAFT, version 1.
			ksql.setStatus(ServiceStatus.DRAFT.toString());
			ksql.setVersion(1L);

			// The store assigns the id on the first save. Copying it into serviceId and saving
			// again makes this record the first member of its version group; for example, id 12
			// gives serviceId 12.
			Ksql data = ksqlService.save(ksql);
			data.setServiceId(data.getId());
			ksqlService.save(data);
			
			// The key joins the prefix "ksql" with the record id, so id 12 gives "ksql12"; the
			// properties also carry the KSQL id and cluster id used later by delete.
			DockerProperties properties = service.createDeafultProperties();
			properties.setKsqlId(data.getId());
			properties.setClusterId(data.getClusterId());
			properties.setKey("ksql" + data.getId());

			dockerPropertiesService.save(properties);

			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Ksql sucessfully");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}

		} catch (Exception e) {
			// Any exception, including one after the record was stored, becomes FAIL with the
			// exception message plus a period. A null message gives "null.".
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		// HTTP 200 is returned in every case; success or failure is only in the wrapper's status.
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Ksql>> update(@RequestBody Ksql ksql) {
		ResponseWrapper<Ksql> responseStatus = new ResponseWrapper<Ksql>();

		try {
			// The body is saved unchanged, so timestamps, status, version and serviceId are
			// whatever the client sends.
			Ksql data = ksqlService.save(ksql);

			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Ksql  sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Failed to Update");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Ksql>>> getAll() throws Exception {

		ResponseWrapper<List<Ksql>> responseStatus = new ResponseWrapper<List<Ksql>>();
		try {
			List<Ksql> data = ksqlService.findAll();
			// An empty list is reported as FAIL with "No data found.", not as an empty SUCCESS.
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");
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

	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Ksql>> getById(@PathVariable long id) {
		ResponseWrapper<Ksql> response = new ResponseWrapper<Ksql>();
		try {
			// A primary-key lookup; null gives FAIL, and an exception fills both the message and
			// the detailed message.
			Ksql Ksql = ksqlService.findById(id);

			if (Ksql != null) {
				response.setData(Ksql);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Ksql founds");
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

	@RequestMapping(method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Ksql>> delete(@RequestParam(value = "clusterId") long clusterId,
			@RequestParam(value = "ksqlId") long ksqlId) {
		ResponseWrapper<Ksql> responseStatus = new ResponseWrapper<Ksql>();
		try {

			// The properties are fetched by KSQL id and cluster id before the record is deleted.
			// The record itself is deleted by id only.
			DockerProperties properties = dockerPropertiesService.findByKsqlIdAndClusterId(ksqlId, clusterId);

			ksqlService.deleteById(ksqlId);
			// When no properties are linked, only the record is removed and SUCCESS is still
			// reported.
			if (properties != null) {
				dockerPropertiesService.deleteById(properties.getId());
			}

			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete ksql sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/status", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Ksql>> chnageStatus(@RequestParam("status") String status,
			@RequestParam("clusterId") long clusterId,@RequestParam("serviceId") long serviceId,@RequestParam("comment") String comment) {
		ResponseWrapper<Ksql> responseStatus = new ResponseWrapper<Ksql>();

		try {
			// serviceId is passed as the record id together with clusterId, so exactly one stored
			// record is changed.
			Ksql data = ksqlService.findByIdAndClusterId(serviceId, clusterId);
			
			if (data != null) {
				// The new status string is stored as given, the comment is replaced, and the
				// approval date becomes the current time.
				data.setStatus(status);
				data.setComment(comment);
				data.setLastApprovedDate(new Date());
				ksqlService.save(data);
				// The data returned to the caller is the entity that save hands back.
				responseStatus.setData(ksqlService.save(data));
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update status  sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Failed to Update");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/get")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Ksql>> getByIdVersion(@RequestParam("version") long version, @RequestParam("serviceId") long serviceId,@RequestParam("clusterId") long clusterId) {
		ResponseWrapper<Ksql> response = new ResponseWrapper<Ksql>();
		try {
			// All three values must match one stored record for SUCCESS; otherwise the result is
			// FAIL.
			Ksql ksql = ksqlService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);

			if (ksql != null) {
				response.setData(ksql);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("ksql founds");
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
	
	@RequestMapping(value="/versions",method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<History>>> getAllVersion(@RequestParam("clusterId") long clusterId,@RequestParam("serviceId") long serviceId ) throws Exception {

		ResponseWrapper<List<History>> responseStatus = new ResponseWrapper<List<History>>();
		try {
			// Each record in the cluster sharing this serviceId is one version. Its History entry
			// takes the record's own id as serviceId and generated properties file text as
			// properties.
			List<Ksql> data = ksqlService.findByServiceIdAndClusterId(serviceId, clusterId);
			List<History> Versionhistory=new ArrayList<History>();
			
			for(Ksql ksql:data) {
				History history=new History();
				history.setCreated(ksql.getCreated());
				history.setModified(ksql.getModified());
				history.setCreatedBy(ksql.getCreatedBy());
				history.setComment(ksql.getComment());
				history.setLastApprovedDate(ksql.getLastApprovedDate());
				history.setServiceId(ksql.getId());
				history.setStatus(ksql.getStatus());
				history.setVersion(ksql.getVersion());
				history.setProperties(service.generatePropertiesFileData(ksql));
				Versionhistory.add(history);
			}    
			// History entries are built first, but an empty result still ends as FAIL with no data
			// set.
			if (!data.isEmpty()) {
				responseStatus.setData(Versionhistory);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");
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

}
