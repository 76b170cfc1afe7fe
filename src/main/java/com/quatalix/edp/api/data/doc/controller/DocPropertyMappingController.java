/*
 * Serves create, read, update and delete endpoints for document property mappings, each passing
 * straight to DocPropertyMappingService and wrapping the outcome in a ResponseWrapper with a
 * status and message. Every handler catches Exception itself and replies HTTP 200, so callers must
 * read the wrapper's status field, not the HTTP code, to tell success from failure. A null entity
 * from the service, or an empty list, is reported as FAIL with a fixed message. An exception's
 * message is copied into the wrapper with a trailing period.
 */
package com.quatalix.edp.api.data.doc.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.doc.entity.DocPropertyMapping;
import com.quatalix.edp.db.doc.service.DocPropertyMappingService;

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
@RequestMapping("/api/document/mapping")
public class DocPropertyMappingController {
	/**
	 * Injected by Spring and shared by every handler; the controller keeps no other state.
	 */
	@Autowired
	private DocPropertyMappingService docPropertyMappingService;

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DocPropertyMapping>> save(@RequestBody DocPropertyMapping docPropertyMapping) {
		// A service save that returns null is reported as FAIL without data, so a SUCCESS reply
		// always carries the saved entity.
		ResponseWrapper<DocPropertyMapping> responseStatus = new ResponseWrapper<>();
		try {
			DocPropertyMapping data = docPropertyMappingService.save(docPropertyMapping);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DocPropertyMapping sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// String concatenation turns a null exception message into "null.", so clients may see
			// that literal text.
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DocPropertyMapping>> update(@RequestBody DocPropertyMapping docPropertyMapping) {
		ResponseWrapper<DocPropertyMapping> responseStatus = new ResponseWrapper<>();
		try {
			// Calls the same service save as the POST handler; only the reply messages differ
			// between the two endpoints.
			DocPropertyMapping data = docPropertyMappingService.save(docPropertyMapping);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DocPropertyMapping  sucessfully");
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
	public ResponseEntity<ResponseWrapper<List<DocPropertyMapping>>> getAll() throws Exception {
		ResponseWrapper<List<DocPropertyMapping>> responseStatus = new ResponseWrapper<>();
		try {
			List<DocPropertyMapping> data = docPropertyMappingService.findAll();
			// An empty table is reported as FAIL with "No data found.", not as SUCCESS with an
			// empty list, so clients must not treat this FAIL as an error.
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
	
	/**
	 * The headers condition means this mapping only matches requests whose Accept header is
	 * application/json.
	 */
	@ResponseBody
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	public ResponseEntity<ResponseWrapper<DocPropertyMapping>> getById(@PathVariable long id) throws DbException {
		ResponseWrapper<DocPropertyMapping> response = new ResponseWrapper<>();
		try {
			DocPropertyMapping docPropertyMapping = docPropertyMappingService.findById(id);
			if (docPropertyMapping != null) {
				response.setData(docPropertyMapping);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("DocPropertyMapping founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			// Only this handler also fills detailedMessage, and with the same text as message.
			response.setDetailedMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DocPropertyMapping>> delete(@PathVariable("id") long id) {
		ResponseWrapper<DocPropertyMapping> responseStatus = new ResponseWrapper<>();
		try {
			// Success is reported whenever deleteById returns without throwing; the handler does
			// not check first that the id existed.
			docPropertyMappingService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DocPropertyMapping sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * documentId is a required long, so a missing or non-numeric value is rejected by Spring's
	 * binding before the method runs, and no wrapper is produced.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/bydocId")
	public ResponseEntity<ResponseWrapper<List<DocPropertyMapping>>> getByDocId(
			@RequestParam(value = "documentId", required = true) long documentId) throws Exception {
		ResponseWrapper<List<DocPropertyMapping>> responseStatus = new ResponseWrapper<>();
		try {
			List<DocPropertyMapping> data = docPropertyMappingService.findByDocId(documentId);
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
}
