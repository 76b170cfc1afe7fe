/*
 * Serves /api/attachment endpoints that save, update, read, list by article and delete attachment
 * records through the attachment service. Each handler calls the service once inside a try block.
 * It turns a null or empty result into FAIL with a message, and turns any exception into FAIL with
 * that exception's message. Every handler answers HTTP 200 with a ResponseWrapper, so clients must
 * check the wrapper status.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.catalog.entity.Attachment;
import com.quatalix.edp.catalog.service.AttachmentService;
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
@RequestMapping(path = "/api/attachment")
public class AttachementController {
	@Autowired
	private AttachmentService attachmentService;

	/**
	 * Handles POST. Created and modified are both stamped with the server clock before the try
	 * block, replacing any values in the body.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Attachment>> saveAttachment(@RequestBody Attachment attachment) {
		ResponseWrapper<Attachment> responseStatus = new ResponseWrapper<Attachment>();
		attachment.setCreated(new Date());
		attachment.setModified(new Date());
		try {
			Attachment dbAttachment = attachmentService.save(attachment);
			// A null from the service is reported as FAIL rather than raised as an error.
			if (dbAttachment != null) {
				responseStatus.setData(dbAttachment);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Attachment sucessfully");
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
	 * Handles PUT through the same service save call as POST. Only modified is restamped, so
	 * created keeps whatever value the request body carries.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Attachment>> updateAttachment(@RequestBody Attachment attachment) {
		ResponseWrapper<Attachment> responseStatus = new ResponseWrapper<Attachment>();
		attachment.setModified(new Date());
		try {
			Attachment dbAttachment = attachmentService.save(attachment);
			if (dbAttachment != null) {
				responseStatus.setData(dbAttachment);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Attachment  sucessfully");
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
	 * Handles GET /{id}. The id must parse as a long, and an absent record yields FAIL with No
	 * data found, still under HTTP 200.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Attachment>> getAttachmentById(@PathVariable(value = "id") long id) throws Exception {
		ResponseWrapper<Attachment> responseStatus = new ResponseWrapper<Attachment>();
		try {
			Attachment dbAttachment = attachmentService.findById(id);
			if (dbAttachment != null) {
				responseStatus.setData(dbAttachment);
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
	 * The mapping has no leading slash, and Spring joins it to the class path as
	 * /api/attachment/loadByArticleId/{id}. An article with no attachments is reported as FAIL,
	 * not as SUCCESS with an empty list.
	 */
	@RequestMapping(value = "loadByArticleId/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Attachment>>> getAttachmentByArticleId(@PathVariable(value = "id") Long id) throws Exception {
		ResponseWrapper<List<Attachment>> responseStatus = new ResponseWrapper<List<Attachment>>();
		try {
			List<Attachment> dbAttachments = attachmentService.findByArticleId(id);
			if (!dbAttachments.isEmpty()) {
				responseStatus.setData(dbAttachments);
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
	 * Handles GET on the base path and returns every attachment. An empty table gives FAIL with No
	 * data found.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Attachment>>> getAllAttachment() throws Exception{
		ResponseWrapper<List<Attachment>> responseStatus = new ResponseWrapper<List<Attachment>>();
		try {
			List<Attachment> dbAttachments = attachmentService.findAll();
			if (!dbAttachments.isEmpty()) {
				responseStatus.setData(dbAttachments);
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
	 * Handles DELETE /{id}. SUCCESS means only that deleteById returned without throwing, and the
	 * wrapper carries no data.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Attachment>> deleteAttachment(
			@PathVariable(value = "id") long id) {
		ResponseWrapper<Attachment> responseStatus = new ResponseWrapper<Attachment>();
		try {
			attachmentService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Attachment sucessfully");
		} catch (Exception e) {
			// The period is appended to the exception message by string concatenation, so a null
			// message comes back as null followed by a period.
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
