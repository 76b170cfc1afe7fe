/*
 * REST endpoints under /api/endpoint for EndpointDto records, forwarding create, update, read,
 * list and delete to the injected EndpointDtoService and wrapping each outcome in a
 * ResponseWrapper. Create and update stamp dates on the request object before calling save, and
 * reads map a null or empty result to FAIL. A further GET under /activities/getAll builds
 * MonitorActivity objects in memory without calling the service. Every handler catches Exception
 * into FAIL with the exception message and returns through ResponseEntity.ok, so HTTP status is
 * 200 whether or not the operation succeeded.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.security.dto.EndpointDto;
import com.quatalix.edp.db.sercurity.service.EndpointDtoService;
import com.quatalix.edp.security.dto.MonitorActivity;
import com.quatalix.edp.security.util.ResponseStatus;
import com.quatalix.edp.security.util.ResponseWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/endpoint")
public class EndpointController {

	
	/**
	 * The single collaborator for the CRUD handlers; the activities handler does not use it.
	 */
	@Autowired
	private EndpointDtoService endpointDtoService;
	
	@RequestMapping(method = { RequestMethod.POST })
	public ResponseEntity<ResponseWrapper<EndpointDto>> saveEndpointDto(
			@RequestBody EndpointDto endpointDto) {
		ResponseWrapper<EndpointDto> responseStatus = new ResponseWrapper<>();
		// Each new Date() call reads the clock separately, so created and modified may differ
		// slightly; client-supplied values for both are replaced.
		endpointDto.setCreated(new Date());
		endpointDto.setModified(new Date());
		try {
			EndpointDto dbEndpointDto = endpointDtoService.save(endpointDto);
			// A null from save counts as failure without any exception, giving FAIL and no data.
			if (dbEndpointDto != null) {
				responseStatus.setData(dbEndpointDto);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save EndpointDto sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// Exception message plus a period; when getMessage() is null the client sees "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * PUT calls the same save as POST but refreshes only modified, leaving created as sent by the
	 * client.
	 */
	@RequestMapping(method = { RequestMethod.PUT })
	public ResponseEntity<ResponseWrapper<EndpointDto>> updateEndpointDto(
			@RequestBody EndpointDto endpointDto) {
		ResponseWrapper<EndpointDto> responseStatus = new ResponseWrapper<>();
		endpointDto.setModified(new Date());
		try {
			EndpointDto dbEndpointDto = endpointDtoService.save(endpointDto);
			if (dbEndpointDto != null) {
				responseStatus.setData(dbEndpointDto);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update EndpointDto  sucessfully");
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

	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<EndpointDto>> getEndpointDtoById(@PathVariable("id") long id)
			throws Exception {
		ResponseWrapper<EndpointDto> responseStatus = new ResponseWrapper<>();
		try {
			// A null result becomes FAIL with "No data found."; nothing here turns a missing
			// record into an HTTP error code.
			EndpointDto dbEndpointDto = endpointDtoService.findById(id);
			if (dbEndpointDto != null) {
				responseStatus.setData(dbEndpointDto);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("EndpointDto info");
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

	@RequestMapping(method = { RequestMethod.GET })
	public ResponseEntity<ResponseWrapper<List<EndpointDto>>> getAllEndpointDto() throws Exception {

		ResponseWrapper<List<EndpointDto>> responseStatus = new ResponseWrapper<>();
		try {
			List<EndpointDto> dbEndpointDtos = endpointDtoService.findAll();
			// An empty list is reported as FAIL; a null list would throw NullPointerException and
			// be caught as FAIL.
			if (!dbEndpointDtos.isEmpty()) {
				responseStatus.setData(dbEndpointDtos);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("EndpointDto info");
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
	 * Deletes by path id; SUCCESS means only that deleteById returned without throwing.
	 */
	@RequestMapping(value = "/{id}", method = { 
			RequestMethod.DELETE })
	public ResponseEntity<ResponseWrapper<EndpointDto>> deleteEndpointDto(
			@PathVariable("id") long id) {
		ResponseWrapper<EndpointDto> responseStatus = new ResponseWrapper<>();
		try {
			endpointDtoService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete EndpointDto sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	// Returns a single fixed sample activity.
	@RequestMapping(
			headers = "Accept=application/json", 
			method = { RequestMethod.GET },
			value= {"/activities/getAll"} )
	public ResponseEntity<ResponseWrapper<List<MonitorActivity>>> getMonitorActivity()
			throws Exception {
		// The list and its activity are built on each call, so created carries the time of the
		// request.
		ResponseWrapper<List<MonitorActivity>> responseStatus = new ResponseWrapper<>();
		try {
			ArrayList<MonitorActivity> list = new ArrayList<>();
			
			MonitorActivity activity = new MonitorActivity();
			activity.setName("samplecorp");
			activity.setCreated(new Date());
			activity.setError("");
			activity.setResponseDuration(23.00);
			activity.setStatus(1);
			activity.setTestCity("MILLBURN");
			activity.setTestCountry("US");
			activity.setTestState("NJ");
			activity.setType("WEB");
			
			list.add(activity);

			if (!list.isEmpty()) {
				responseStatus.setData(list);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("activities info");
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
