/*
 * Exposes REST endpoints under /api/doctinstance to create, update, list, fetch, delete and
 * download document template instances, each one delegating to DocumentTemplateInstanceService.
 * Every JSON endpoint fills a ResponseWrapper with status, message and data and returns it with
 * HTTP 200, so callers must read the wrapper's status rather than the HTTP code to detect failure.
 * Exceptions from the service are caught and become a FAIL wrapper carrying the exception message.
 * The download endpoint instead streams the instance's stored bytes as a PDF attachment, and uses
 * DocumentTemplateService only to find a file name.
 */
package com.quatalix.edp.api.data.doc.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.doc.entity.DocumentTemplate;
import com.quatalix.edp.db.doc.entity.DocumentTemplateInstance;
import com.quatalix.edp.db.doc.service.DocumentTemplateInstanceService;
import com.quatalix.edp.db.doc.service.DocumentTemplateService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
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
@RequestMapping("/api/doctinstance")
public class DocumentTemplateInstanceController {
	@Autowired
	private DocumentTemplateInstanceService documentTemplateInstanceService;
	
	/**
	 * Used only by download, to turn the instance's linked template into a file name.
	 */
	@Autowired
	private DocumentTemplateService documentTemplateService;
	
	/**
	 * Creates an instance from the JSON body. A null return from the service is reported as FAIL
	 * with no data, and any exception as FAIL with the exception message plus a trailing period.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DocumentTemplateInstance>> save(@RequestBody DocumentTemplateInstance documentTemplateInstance) {
		ResponseWrapper<DocumentTemplateInstance> responseStatus = new ResponseWrapper();
		
		try {
			DocumentTemplateInstance data = (DocumentTemplateInstance) documentTemplateInstanceService.save(documentTemplateInstance);
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DocumentTemplateInstance sucessfully");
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
	 * Makes the same service save call as the POST handler and differs only in its messages, so
	 * whether a row is inserted or changed depends on the body and the service, not on this
	 * method.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DocumentTemplateInstance>> update(@RequestBody DocumentTemplateInstance documentTemplateInstance) {

		ResponseWrapper<DocumentTemplateInstance> responseStatus = new ResponseWrapper();
		
		try {
			
			DocumentTemplateInstance data = (DocumentTemplateInstance) documentTemplateInstanceService.save(documentTemplateInstance);
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DocumentTemplateInstance  sucessfully");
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
	 * An empty result is reported as FAIL with "No data found." rather than as SUCCESS with an
	 * empty list. A null list would throw on isEmpty inside the try and also end as FAIL.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DocumentTemplateInstance>>> getAll() throws Exception {
		ResponseWrapper<List<DocumentTemplateInstance>> responseStatus = new ResponseWrapper();

		try {
			List<DocumentTemplateInstance> data = documentTemplateInstanceService.findAll();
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
	 * Mapped only for requests whose Accept header names application/json. Unlike the other
	 * handlers, the catch also copies the exception message into the detailed message field.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DocumentTemplateInstance>> getById(@PathVariable long id) throws DbException {

		ResponseWrapper<DocumentTemplateInstance> response = new ResponseWrapper();

		try {

			DocumentTemplateInstance documentTemplateInstance = documentTemplateInstanceService.findById(id);

			if (documentTemplateInstance != null) {
				response.setData(documentTemplateInstance);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("DocumentTemplateInstance founds");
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
	 * Reports SUCCESS whenever deleteById returns without throwing, so the wrapper does not show
	 * whether a row with that id existed.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DocumentTemplateInstance>> delete(@PathVariable("id") long id) {
		ResponseWrapper<DocumentTemplateInstance> responseStatus = new ResponseWrapper();

		try {
			documentTemplateInstanceService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DocumentTemplateInstance sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Lists instances for the docId query parameter, treating an empty result as FAIL in the same
	 * way as getAll.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/bydoc")
	public ResponseEntity<ResponseWrapper<List<DocumentTemplateInstance>>> getByDocId(@RequestParam(value = "docId", required = true) long docId)
			throws Exception {
		ResponseWrapper<List<DocumentTemplateInstance>> responseStatus = new ResponseWrapper();

		try {
			List<DocumentTemplateInstance> data = documentTemplateInstanceService.findByDocId(docId);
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
	 * Writes raw bytes instead of a wrapper. When no instance matches the id, nothing is written.
	 * findById sits outside the try, so its exceptions propagate to the caller.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/download")
	public void download(
			@RequestParam(value = "id", required = true) long id, HttpServletResponse response)throws DbException {
		DocumentTemplateInstance instance = documentTemplateInstanceService.findById(id);
		if (instance != null) {
			try {
				DocumentTemplate template = documentTemplateService.findById(instance.getDocTemplate().getId()).orElse(null);
				// Falls back to "DocumentTemplate" when the template is missing or unnamed; for a
				// template named Invoice the header becomes attachment; filename=Invoice.pdf.
				String fileName = template != null && template.getName() != null ? template.getName()
						: "DocumentTemplate";
				// Headers are set before the output stream is obtained and written, because they
				// can no longer change once body bytes commit the response.
				response.setContentType("application/pdf");
				response.setHeader("Content-Disposition", "attachment; filename=" + fileName + ".pdf");
				OutputStream out = response.getOutputStream();
				IOUtils.write(instance.getDocument(), out);
				out.flush();
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	

}
