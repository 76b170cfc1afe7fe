/*
 * Exposes REST endpoints under /widget/comment to create, update, list, look up by widget and
 * delete widget comments, each handing the call to the injected WidgetCommentService. Each handler
 * wraps the service outcome in a ResponseWrapper with data, status and message and returns it with
 * ResponseEntity.ok. The HTTP status is therefore always 200, and success or failure is carried
 * only in the wrapper's status field. Service exceptions are caught per handler and reported as
 * FAIL with the exception text followed by a period.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.WidgetComment;
import com.quatalix.edp.db.datascience.service.WidgetCommentService;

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
@RequestMapping("/widget/comment")
public class WidgetCommentController {

  @Autowired
  private WidgetCommentService commentService;

  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<WidgetComment>> save(@RequestBody WidgetComment widgetComment) {
    ResponseWrapper<WidgetComment> responseStatus = new ResponseWrapper<>();
    // Created and modified are both set to the server's current time before saving, replacing any
    // values in the request body.
    widgetComment.setCreated(new Date());
    widgetComment.setModified(new Date());
    try {
      WidgetComment data = commentService.save(widgetComment);
      // A null return from save becomes FAIL with "failed to save" and leaves the data empty.
      if (data != null) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save WidgetComment sucessfully");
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

  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<WidgetComment>> update(@RequestBody WidgetComment widgetComment) {
    ResponseWrapper<WidgetComment> responseStatus = new ResponseWrapper<>();
    // Only modified is refreshed, and this happens before the try block; created keeps whatever
    // the client sent. The record is written by the same service save method that create uses.
    widgetComment.setModified(new Date());
    try {
      WidgetComment data = commentService.save(widgetComment);
      if (data != null) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update WidgetComment  sucessfully");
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
  public ResponseEntity<ResponseWrapper<List<WidgetComment>>> getAll() throws Exception {
    ResponseWrapper<List<WidgetComment>> responseStatus = new ResponseWrapper<>();
    try {
      List<WidgetComment> data = commentService.findAll();
      // An empty list is reported as FAIL with "No data found." rather than as a successful empty
      // result.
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
   * Reached at GET /widget/comment/getByWidgetId?widgetId=N. widgetId is required and must parse
   * as a long, and it is passed to the service's findByWidgetId.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/getByWidgetId")
  @ResponseBody
  public ResponseEntity<ResponseWrapper<List<WidgetComment>>> getByReportId(@RequestParam("widgetId") long widgetId) {
    ResponseWrapper<List<WidgetComment>> response = new ResponseWrapper<>();

    try {
      List<WidgetComment> comments = commentService.findByWidgetId(widgetId);
      if (!comments.isEmpty()) {
        response.setData(comments);
        response.setStatus(ResponseStatus.SUCCESS);
        response.setMessage("WidgetComment founds");
      } else {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("Data WidgetComment not found");
      }
    } catch (Exception e) {
      response.setStatus(ResponseStatus.FAIL);
      response.setMessage(e.getMessage() + ".");
      // The detailed message repeats the exception text, so both fields are filled on error.
      response.setDetailedMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(response);
  }

  /**
   * The id comes from the commentId query parameter rather than the path, e.g. DELETE
   * /widget/comment?commentId=5.
   */
  @RequestMapping(method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<WidgetComment>> delete(@RequestParam("commentId") long commentId) {
    ResponseWrapper<WidgetComment> responseStatus = new ResponseWrapper<>();
    try {
      // Any return without an exception counts as SUCCESS; this handler does not check whether the
      // comment existed.
      commentService.deleteById(commentId);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete WidgetComment sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }
 
}
