/*
 * Exposes REST endpoints under /store/comment to create, update, list, look up by store and delete
 * comments, each delegating to the injected CommentService. Every handler builds a fresh
 * ResponseWrapper and fills its data, status and message from the service result. Any exception is
 * caught and turned into a FAIL status carrying the exception's message. Because every path ends
 * in ResponseEntity.ok, the HTTP status is 200 even on failure, so callers must read the wrapper's
 * status. The handlers share no state besides the service reference.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.Comment;
import com.quatalix.edp.api.data.service.CommentService;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/store/comment")
public class CommentController {

	/**
	 * Field-injected by Spring; it is the only collaborator, and every handler uses it.
	 */
	@Autowired
	private CommentService commentService;
	

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Comment>> save(@RequestBody Comment comment) {

		ResponseWrapper<Comment> responseStatus = new ResponseWrapper<Comment>();

		// Both timestamps are stamped server-side before saving, so any created or modified value
		// sent in the body is overwritten; the two separate new Date() calls can differ by a
		// millisecond.
		comment.setCreated(new Date());
		comment.setModified(new Date());

		try {
			

			// A null return from the service is reported as FAIL "failed to save" rather than as
			// an exception.
			Comment data = commentService.save(comment);

			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Comment sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// String concatenation turns a null exception message into the text "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Comment>> update(@RequestBody Comment comment) {

		ResponseWrapper<Comment> responseStatus = new ResponseWrapper<Comment>();

		try {
			// PUT goes through the same save call as POST, but created and modified are passed on
			// exactly as the client sent them.
			Comment data = commentService.save(comment);

			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Comment  sucessfully");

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
	public ResponseEntity<ResponseWrapper<List<Comment>>> getAll() throws Exception {

		ResponseWrapper<List<Comment>> responseStatus = new ResponseWrapper<List<Comment>>();

		try {
			List<Comment> data = commentService.findAll();

			// An empty list is reported as FAIL with no data set.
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
	 * Served at /store/comment/getBystore?storeId=...; Spring rejects a missing or non-numeric
	 * storeId before this method runs.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getBystore")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<List<Comment>>> getByReportId(@RequestParam("storeId") long storeId) {
		
		ResponseWrapper<List<Comment>> response = new ResponseWrapper<List<Comment>>();
		try {
			
			List<Comment> comments = commentService.findByStoreId(storeId);
		
			if (!comments.isEmpty()) {
				response.setData(comments);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Comment founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data comment not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			// Only this handler also copies the error text into detailedMessage.
			response.setDetailedMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(response);
	}

	
	@RequestMapping(method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Comment>> delete(@RequestParam("commentId") long commentId) {

		ResponseWrapper<Comment> responseStatus = new ResponseWrapper<Comment>();

		try {
			// Success is reported whenever deleteById returns without throwing; no existence check
			// is made here.
			commentService.deleteById(commentId);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete comment sucessfully");
			
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

}
