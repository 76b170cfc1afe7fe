/*
 * Exposes REST endpoints under /api/controlcenter for creating, editing, listing, deleting and
 * versioning control center records. Each endpoint answers HTTP 200 with a ResponseWrapper whose
 * status, message and data carry the real outcome. Creation stores the record as a DRAFT at
 * version 1, copies its generated id into serviceId, and adds a linked DockerProperties row built
 * from the parser service's defaults. Deletion removes that row again when it is found by control
 * center id and cluster id. Status changes, single-version lookups and version history all key on
 * serviceId and clusterId.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.model.ControlCenter;
import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.History;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.ServiceStatus;
import com.quatalix.edp.streams.designer.service.ControlCenterService;
import com.quatalix.edp.streams.designer.service.DockerPropertiesService;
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
@RequestMapping("/api/controlcenter")
public class ControlCenterController {

	@Autowired
	private ControlCenterService controlCenterService;

	@Autowired
	private DockerPropertiesService dockerPropertiesService;

	/**
	 * The parser service is used for two jobs here: building default DockerProperties on create,
	 * and rendering a record's properties file text for the version history.
	 */
	@Autowired
	private PraserService service;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<ControlCenter>> save(@RequestBody ControlCenter controlCenter) {

		ResponseWrapper<ControlCenter> responseStatus = new ResponseWrapper<ControlCenter>();
		// Both timestamps are set to the current time before the try block, so they are on the
		// object even if a later save fails.
		controlCenter.setCreated(new Date());
		controlCenter.setModified(new Date());
		
		try {

			// New records start as DRAFT at version 1, whatever status or version the client sent.
			controlCenter.setStatus(ServiceStatus.DRAFT.toString());
			controlCenter.setVersion(1L);
			// The first save assigns the id, which is then copied into serviceId and saved a
			// second time. Version queries by serviceId then find this first record. For example,
			// if the store assigns id 7, serviceId also becomes 7.
			ControlCenter data = (ControlCenter) controlCenterService.save(controlCenter);
			data.setServiceId(data.getId());
			controlCenterService.save(data);
			
			
			// The default docker properties are linked to the saved record by its id and cluster.
			// The key joins a fixed prefix and the id, so id 7 gives "control-center7".
			DockerProperties properties = service.createDeafultProperties();
			properties.setControlCenterId(data.getId());
			properties.setClusterId(data.getClusterId());
			properties.setKey("control-center" + data.getId());

			dockerPropertiesService.save(properties);

			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save ControlCenter sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}

		} catch (Exception e) {
			// Any exception becomes a FAIL wrapper, including one thrown by the docker properties
			// save after the record was already stored. The message is the exception message plus
			// a period, so "timeout" gives "timeout." and a null message gives "null.".
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		// The HTTP status is 200 in every branch, so callers must read the wrapper's status to
		// tell success from failure.
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<ControlCenter>> update(@RequestBody ControlCenter controlCenter) {
		ResponseWrapper<ControlCenter> responseStatus = new ResponseWrapper<ControlCenter>();

		try {
			// Saves the body exactly as sent, with none of the stamping done on create. Created,
			// modified, status, version and serviceId all come from the client.
			ControlCenter data = (ControlCenter) controlCenterService.save(controlCenter);

			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update ControlCenter  sucessfully");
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
	public ResponseEntity<ResponseWrapper<List<ControlCenter>>> getAll() throws Exception {

		ResponseWrapper<List<ControlCenter>> responseStatus = new ResponseWrapper<List<ControlCenter>>();
		try {
			List<ControlCenter> data = (List<ControlCenter>) controlCenterService.findAll();
			// An empty result is reported as FAIL with "No data found." rather than as SUCCESS
			// with an empty list.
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
	public ResponseEntity<ResponseWrapper<ControlCenter>> getById(@PathVariable long id) {
		ResponseWrapper<ControlCenter> response = new ResponseWrapper<ControlCenter>();
		try {
			// Looks up a single record by its primary key; a null result gives FAIL.
			ControlCenter ControlCenter = controlCenterService.findById(id);

			if (ControlCenter != null) {
				response.setData(ControlCenter);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("ControlCenter founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			// Unlike the other handlers' catch blocks, this one copies the exception text into
			// both the message and the detailed message.
			response.setMessage(e.getMessage() + ".");
			response.setDetailedMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}

	@RequestMapping(method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<ControlCenter>> delete(@RequestParam("clusterId") long clusterId,
			@RequestParam("controlCenterId") long controlCenterId) {

		ResponseWrapper<ControlCenter> responseStatus = new ResponseWrapper<ControlCenter>();
		try {

			// The linked docker properties are looked up before the record is deleted, matched by
			// control center id and cluster id. clusterId narrows only this lookup; the record
			// itself is deleted by id alone.
			DockerProperties properties = dockerPropertiesService.findByControlCenterIdAndClusterId(controlCenterId,
					clusterId);

			controlCenterService.deleteById(controlCenterId);
			// A record with no linked properties is still deleted and reported as SUCCESS.
			if (properties != null) {
				dockerPropertiesService.deleteById(properties.getId());
			}

			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete controlecenter sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(value = "/status", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<ControlCenter>> chnageStatus(@RequestParam("status") String status,
			@RequestParam("clusterId") long clusterId,@RequestParam("serviceId") long serviceId,@RequestParam("comment") String comment) {
		ResponseWrapper<ControlCenter> responseStatus = new ResponseWrapper<ControlCenter>();

		try {
			// The serviceId parameter is passed as the id argument together with clusterId, so
			// this call targets one stored record.
			ControlCenter data = controlCenterService.findByIdAndClusterId(serviceId, clusterId);

			if (data != null) {
				// The status string is stored exactly as given. The comment is replaced, and the
				// approval date is set to now on every status change, whatever the new status is.
				data.setStatus(status);
				data.setComment(comment);
				data.setLastApprovedDate(new Date());
				controlCenterService.save(data);
				// The wrapper's data is the entity returned by save, not the object that was
				// passed in.
				responseStatus.setData(controlCenterService.save(data));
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
	public ResponseEntity<ResponseWrapper<ControlCenter>> getByIdVersion(@RequestParam("version") long version,
			@RequestParam("serviceId") long serviceId, @RequestParam("clusterId") long clusterId) {
		ResponseWrapper<ControlCenter> response = new ResponseWrapper<ControlCenter>();
		try {
			// Selects one version of a service within a cluster by the combination of version,
			// serviceId and clusterId; no match gives FAIL.
			ControlCenter controlCenter = controlCenterService.findByVersionAndServiceIdAndClusterId(version,
					serviceId, clusterId);

			if (controlCenter != null) {
				response.setData(controlCenter);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Broker founds");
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
			// Every record sharing this serviceId in the cluster counts as one version. Each
			// becomes a History entry whose serviceId holds that record's own id and whose
			// properties hold text generated from the record.
			List<ControlCenter> data = (List<ControlCenter>) controlCenterService.findByServiceIdAndClusterId(serviceId, clusterId);
			List<History> Versionhistory=new ArrayList<History>();
			for(ControlCenter controlCenter:data) {
				History history=new History();
				history.setCreated(controlCenter.getCreated());
				history.setModified(controlCenter.getModified());
				history.setComment(controlCenter.getComment());
				history.setCreatedBy(controlCenter.getCreatedBy());
				history.setLastApprovedDate(controlCenter.getLastApprovedDate());
				history.setServiceId(controlCenter.getId());
				history.setStatus(controlCenter.getStatus());
				history.setVersion(controlCenter.getVersion());
				history.setProperties(service.generatePropertiesFileData(controlCenter));
				Versionhistory.add(history);
			}
			// The history list is built before this check. On an empty result the wrapper is left
			// with no data and status FAIL.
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
