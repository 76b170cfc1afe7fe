/*
 * Serves /api/children endpoints that save, update, read, list by article and delete child records
 * through the children service. Each handler wraps one service call in a try block and maps a null
 * or empty result to FAIL. Any exception also maps to FAIL, with its message plus a period. Every
 * handler returns HTTP 200 with a ResponseWrapper, so the wrapper status is the only success
 * signal.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.catalog.entity.Children;
import com.quatalix.edp.catalog.service.ChildrenService;
import com.quatalix.edp.catalog.util.ResponseStatus;
import com.quatalix.edp.catalog.util.ResponseWrapper;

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
@RequestMapping(path = "/api/children")
public class ChildrenController {
	@Autowired
	private ChildrenService childrenService;

	/**
	 * Handles POST. Both timestamps come from the server clock and overwrite those in the body
	 * before the service saves.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Children>> saveChildren(@RequestBody Children children) {
		ResponseWrapper<Children> responseStatus = new ResponseWrapper<Children>();
		children.setCreated(new Date());
		children.setModified(new Date());
		try {
			Children dbChildren = childrenService.save(children);
			if (dbChildren != null) {
				responseStatus.setData(dbChildren);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Children sucessfully");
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
	 * Handles PUT with the same save call as POST. Only modified is restamped, so created is taken
	 * from the request body as sent.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Children>> updateChildren(@RequestBody Children children) {
		ResponseWrapper<Children> responseStatus = new ResponseWrapper<Children>();
		children.setModified(new Date());
		try {
			Children dbChildren = childrenService.save(children);
			if (dbChildren != null) {
				responseStatus.setData(dbChildren);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Children  sucessfully");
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
	 * Handles GET /{id}. A null from findById becomes FAIL with No data found, rather than an HTTP
	 * error.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Children>> getChildrenById(@PathVariable(value = "id") long id) throws Exception {
		ResponseWrapper<Children> responseStatus = new ResponseWrapper<Children>();
		try {
			Children dbChildren = childrenService.findById(id);
			if (dbChildren != null) {
				responseStatus.setData(dbChildren);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Children info");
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
	 * Resolves to /api/children/loadByArticleId/{id}, because Spring joins the relative mapping to
	 * the class path. An empty result for the article is reported as FAIL.
	 */
	@RequestMapping(value = "loadByArticleId/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Children>>> getChildrenByArticleId(@PathVariable(value = "id") Long id) throws Exception {
		ResponseWrapper<List<Children>> responseStatus = new ResponseWrapper<List<Children>>();
		try {
			List<Children> dbChildren = childrenService.findByArticleId(id);
			if (!dbChildren.isEmpty()) {
				responseStatus.setData(dbChildren);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Attachment info");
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
	 * Handles GET on the base path. When no children exist, the response is FAIL with No data
	 * found, not an empty SUCCESS.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Children>>> getAllChildren() throws Exception{
		ResponseWrapper<List<Children>> responseStatus = new ResponseWrapper<List<Children>>();
		try {
			List<Children> dbChildren = childrenService.findAll();
			if (!dbChildren.isEmpty()) {
				responseStatus.setData(dbChildren);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Children info");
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
	 * Handles DELETE /{id}. The id binds as a Long, and SUCCESS means only that deleteById
	 * returned without throwing.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Children>> deleteChildren(@PathVariable(value = "id") Long id) {
		ResponseWrapper<Children> responseStatus = new ResponseWrapper<Children>();
		try {
			childrenService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Children sucessfully");
		} catch (Exception e) {
			// Any exception is reduced to its message text, so neither the stack trace nor the
			// exception type is sent to the client.
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
