/*
 * Exposes REST endpoints under /api/document/page to create, update, list, fetch, delete and
 * list-by-document template pages through DocumentTemplatePageService. Each handler wraps the
 * outcome in a ResponseWrapper returned with HTTP 200, and maps service exceptions to a FAIL
 * status carrying the exception message. This controller stamps the timestamps itself: creation
 * sets both created and modified from the server clock, while an update refreshes only modified.
 */
package com.quatalix.edp.api.data.doc.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.doc.entity.DocumentTemplatePage;
import com.quatalix.edp.db.doc.service.DocumentTemplatePageService;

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
@RequestMapping("/api/document/page")
public class DocumentTemplatePageController {
	@Autowired
	private DocumentTemplatePageService documentTemplatePageService;
	
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DocumentTemplatePage>> save(@RequestBody DocumentTemplatePage  documentTemplatePage) {
		ResponseWrapper<DocumentTemplatePage> responseStatus = new ResponseWrapper();
		
		 // Both stamps are set before the try and overwrite whatever the client sent. A new page
		 // therefore always starts with server-side times, no matter what the request body held.
		 documentTemplatePage.setCreated(new Date());
		 documentTemplatePage.setModified(new Date());
		try {
			// A null return from the service is reported as FAIL with no data, and a thrown
			// exception as FAIL with its message.
			DocumentTemplatePage data = documentTemplatePageService.save(documentTemplatePage);
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DocumentTemplatePage sucessfully");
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
	 * Only modified is refreshed. Created is passed to the service exactly as it came in the
	 * request body, so the stored creation time depends on what the client echoes back.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DocumentTemplatePage>> update(@RequestBody DocumentTemplatePage  documentTemplatePage) {

		ResponseWrapper<DocumentTemplatePage> responseStatus = new ResponseWrapper();
		
		try {
			
			 documentTemplatePage.setModified(new Date());
			
			DocumentTemplatePage data = documentTemplatePageService.save(documentTemplatePage);
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DocumentTemplatePage  sucessfully");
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
	
	/**
	 * An empty list is reported as FAIL with "No data found." instead of SUCCESS with no rows. An
	 * exception, including one from a null list, also ends as FAIL.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DocumentTemplatePage>>> getAll() throws Exception {
		ResponseWrapper<List<DocumentTemplatePage>> responseStatus = new ResponseWrapper();

		try {
			List<DocumentTemplatePage> data = documentTemplatePageService.findAll();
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
	 * Matches only requests whose Accept header names application/json. On an exception it fills
	 * both the message and the detailed message with the same text.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DocumentTemplatePage>> getById(@PathVariable long id) throws DbException {

		ResponseWrapper<DocumentTemplatePage> response = new ResponseWrapper();

		try {

			DocumentTemplatePage documentTemplatePage = documentTemplatePageService.findById(id);

			if (  documentTemplatePage != null) {
				response.setData( documentTemplatePage);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("DocumentTemplatePage founds");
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
	 * Reports SUCCESS whenever deleteById returns without throwing, so a caller cannot tell from
	 * the wrapper whether the id existed.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DocumentTemplatePage>> delete(@PathVariable("id") long id) {
		ResponseWrapper<DocumentTemplatePage> responseStatus = new ResponseWrapper();

		try {
			documentTemplatePageService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DocumentTemplatePage sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Filters pages by the documentId query parameter through findByDocId, and reports an empty
	 * result as FAIL just as getAll does.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/bydoc")
	public ResponseEntity<ResponseWrapper<List<DocumentTemplatePage>>> getByType(@RequestParam(value = "documentId", required = true) long documentId)
			throws Exception {
		ResponseWrapper<List<DocumentTemplatePage>> responseStatus = new ResponseWrapper();

		try {
			List<DocumentTemplatePage> data = documentTemplatePageService.findByDocId(documentId);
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
