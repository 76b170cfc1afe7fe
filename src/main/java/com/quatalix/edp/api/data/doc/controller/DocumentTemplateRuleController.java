/*
 * Exposes REST endpoints under /api/document/rule to create, update, list, fetch, delete and look
 * up template rules through DocumentTemplateRuleService. Every handler returns HTTP 200 with a
 * ResponseWrapper whose status, message and data carry the real outcome. Caught exceptions become
 * FAIL with the exception message and a trailing period. POST and PUT make the same service save
 * call, and the lookup endpoint filters by a template string rather than a numeric id.
 */
package com.quatalix.edp.api.data.doc.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.doc.entity.DocumentTemplateRule;
import com.quatalix.edp.db.doc.service.DocumentTemplateRuleService;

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
@RequestMapping("/api/document/rule")
public class DocumentTemplateRuleController {
	@Autowired
	private DocumentTemplateRuleService documentTemplateRuleService;

	/**
	 * Saves the rule from the JSON body. The result is cast to DocumentTemplateRule, a null result
	 * is reported as FAIL, and an exception is reported as FAIL with its message.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<DocumentTemplateRule>> save(@RequestBody DocumentTemplateRule  documentTemplateRule) {
		ResponseWrapper<DocumentTemplateRule> responseStatus = new ResponseWrapper();
		
		try {
			DocumentTemplateRule data = (DocumentTemplateRule) documentTemplateRuleService.save(documentTemplateRule);
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save DocumentTemplateRule sucessfully");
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
	 * Makes the same service save call as the POST handler, so insert versus change is decided by
	 * the body and the service. Only the success and failure messages differ.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<DocumentTemplateRule>> update(@RequestBody DocumentTemplateRule  documentTemplateRule) {

		ResponseWrapper<DocumentTemplateRule> responseStatus = new ResponseWrapper();
		
		try {
			
			DocumentTemplateRule data = (DocumentTemplateRule) documentTemplateRuleService.save(documentTemplateRule);
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update DocumentTemplateRule  sucessfully");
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
	 * Returns all rules. An empty list is treated as FAIL with "No data found." so clients cannot
	 * rely on SUCCESS with an empty data list.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<DocumentTemplateRule>>> getAll() throws Exception {
		ResponseWrapper<List<DocumentTemplateRule>> responseStatus = new ResponseWrapper();

		try {
			List<DocumentTemplateRule> data = documentTemplateRuleService.findAll();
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
	 * Matches only requests whose Accept header names application/json. A missing rule yields FAIL
	 * with no data, and an exception fills both the message and the detailed message.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<DocumentTemplateRule>> getById(@PathVariable long id) throws DbException {

		ResponseWrapper<DocumentTemplateRule> response = new ResponseWrapper();

		try {

			DocumentTemplateRule documentTemplateRule = documentTemplateRuleService.findById(id);

			if (  documentTemplateRule != null) {
				response.setData( documentTemplateRule);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("DocumentTemplateRule founds");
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
	 * Reports SUCCESS whenever deleteById returns without throwing, so deleting an id that does
	 * not exist can still look successful if the service does not throw.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<DocumentTemplateRule>> delete(@PathVariable("id") long id) {
		ResponseWrapper<DocumentTemplateRule> responseStatus = new ResponseWrapper();

		try {
			documentTemplateRuleService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete DocumentTemplateRule sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Served at /bydocId but reads the required string parameter "template" and passes it to
	 * findByTemplate. An empty match is reported as FAIL.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/bydocId")
	public ResponseEntity<ResponseWrapper<List<DocumentTemplateRule>>> getByTemplate(@RequestParam(value = "template", required = true) String template)
			throws Exception {
		ResponseWrapper<List<DocumentTemplateRule>> responseStatus = new ResponseWrapper();

		try {
			List<DocumentTemplateRule> data = documentTemplateRuleService.findByTemplate(template);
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
