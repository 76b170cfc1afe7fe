/*
 * Serves text content records over REST under /classify/doc: create, update, list all, fetch by
 * id, delete by id and list by profile id. Each handler passes the request entity or id to the
 * injected TextContentService. It then packs the outcome into a ResponseWrapper that carries a
 * SUCCESS or FAIL status, a message and, on success, the data. Service exceptions are caught
 * inside each handler, so every handled path returns HTTP 200 and callers must read the wrapper
 * status to tell success from failure.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.TextContent;
import com.quatalix.edp.db.datascience.service.TextContentService;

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
@RequestMapping("/classify/doc")
public class TextContentController {

  /**
   * Injected by Spring and shared by all handlers; it is the only state this controller holds.
   */
  @Autowired
  private TextContentService textContentService;

  /**
   * POST creates a record. The object put into data is the one returned by the service, not the
   * request body.
   */
  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<TextContent>> save(
      @RequestBody TextContent textContent) {
    ResponseWrapper<TextContent> responseStatus = new ResponseWrapper();
    // Both timestamps come from the server clock and overwrite any values in the body. Two
    // separate Date objects are built, so created and modified can differ by a millisecond.
    textContent.setCreated(new Date());
    textContent.setModified(new Date());
    try {
      TextContent dbTextContent = textContentService.save(textContent);
      // A null result from the service counts as a failure: the status becomes FAIL, a fixed
      // message is set and data stays unset.
      if (dbTextContent != null) {
        responseStatus.setData(dbTextContent);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save TextContent sucessfully");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      // The message is the exception text plus a period, so an exception with no message yields
      // "null.".
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * PUT calls the same service save as POST. Only modified is refreshed here, so created is passed
   * through exactly as the client sent it.
   */
  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<TextContent>> update(
      @RequestBody TextContent textContent) {

    ResponseWrapper<TextContent> responseStatus = new ResponseWrapper<>();
    try {
      textContent.setModified(new Date());
      TextContent data = textContentService.save(textContent);
      if (data != null) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update TextContent  sucessfully");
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
   * An empty list is reported as FAIL with "No data found." and no data, the same status an error
   * would produce.
   */
  @RequestMapping(method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<TextContent>>> getAll() throws Exception {
    ResponseWrapper<List<TextContent>> responseStatus = new ResponseWrapper<>();
    try {
      List<TextContent> dbTextContents = textContentService.findAll();
      if (!dbTextContents.isEmpty()) {

        responseStatus.setData(dbTextContents);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("TextContent info");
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
   * Spring treats an Accept entry in headers as a produces condition, so this mapping only matches
   * requests that accept JSON. All exceptions are caught inside, so the declared DbException does
   * not leave the method.
   */
  @RequestMapping(headers = "Accept=application/json",
      method = RequestMethod.GET, value = "/{id}")
  @ResponseBody
  public ResponseEntity<ResponseWrapper<TextContent>> getById(@PathVariable long id)
      throws DbException {
    ResponseWrapper<TextContent> response = new ResponseWrapper<>();
    try {
      // The local variable shares the type's name, so from here on in this block the name refers
      // to the variable.
      TextContent TextContent = textContentService.findById(id);
      if (TextContent != null) {
        response.setData(TextContent);
        response.setStatus(ResponseStatus.SUCCESS);
        response.setMessage("TextContent founds");
      } else {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("Data stors not found");
      }
    } catch (Exception e) {
      // Within this file, only this handler also fills detailedMessage, using the same text as
      // message.
      response.setStatus(ResponseStatus.FAIL);
      response.setMessage(e.getMessage() + ".");
      response.setDetailedMessage(e.getMessage() + ".");
    }

    return ResponseEntity.ok(response);
  }

  /**
   * SUCCESS is reported whenever deleteById returns normally. This method does not check that the
   * id existed.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<TextContent>> delete(
      @PathVariable("id") long id) {
    ResponseWrapper<TextContent> responseStatus = new ResponseWrapper<>();
    try {
      textContentService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete TextContent sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }


  /**
   * Example: GET /classify/doc/find?profileId=7 calls findByProfileId(7L). The parameter is
   * required by default, so Spring rejects a request without it before this method runs.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/find")
  public ResponseEntity<ResponseWrapper<List<TextContent>>> findByProfileId(
      @RequestParam("profileId") Long profileId)
      throws Exception {
    ResponseWrapper<List<TextContent>> responseStatus = new ResponseWrapper<>();
    try {
      List<TextContent> data = textContentService.findByProfileId(profileId);
      // No matches gives FAIL with "No data found.", so an empty result looks like a failure.
      if (!data.isEmpty()) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("data found");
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
