/*
 * Exposes REST endpoints under /api/query. They create, update, read, delete and search saved
 * Query records through QueryService, and report top users and top queries for a location through
 * QueryUserService. Each handler builds a fresh ResponseWrapper, calls one service method, and
 * sets the data, a SUCCESS or FAIL status and a message. Each handler returns through
 * ResponseEntity.ok, so callers must read the wrapper status rather than the HTTP code. Any
 * exception raised inside the try is caught, and its message plus a trailing period becomes the
 * FAIL message.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.Query;
import com.quatalix.edp.api.data.modal.TopUser;
import com.quatalix.edp.api.data.service.QueryService;
import com.quatalix.edp.api.data.service.QueryUserService;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;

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
@RequestMapping("/api/query")
public class QueryController {

  /**
   * Field-injected by Spring; serves every endpoint except /topuser and /topquery.
   */
  @Autowired
  private QueryService queryService;

  /**
   * Used only by the /topuser and /topquery handlers.
   */
  @Autowired
  private QueryUserService queryUserService;

  /**
   * POST with a JSON Query body; a null result from save counts as a failed save, and no data is
   * set on the wrapper.
   */
  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<Query>> save(@RequestBody Query query) {
    ResponseWrapper<Query> responseStatus = new ResponseWrapper<Query>();
    try {
      Query dbQuery = queryService.save(query);
      if (dbQuery != null) {
        responseStatus.setData(dbQuery);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save Query sucessfully");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      // The exception text becomes the message, so a service error reading "duplicate name" comes
      // back as "duplicate name."; an exception without a message comes back as "null.".
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * PUT calls the same queryService.save as POST, so the service alone decides from the body which
   * record changes; this handler never checks that the Query already exists.
   */
  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<Query>> update(@RequestBody Query query) {
    ResponseWrapper<Query> responseStatus = new ResponseWrapper<Query>();
    try {
      Query data = queryService.save(query);
      if (data != null) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update Query  sucessfully");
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
   * Lists every Query; an empty list is reported as FAIL with "No data found." rather than as an
   * empty success.
   */
  @RequestMapping(method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<Query>>> getAll() throws Exception {
    ResponseWrapper<List<Query>> responseStatus = new ResponseWrapper<List<Query>>();
    try {
      List<Query> dbQueries = queryService.findAll();
      if (!dbQueries.isEmpty()) {
        responseStatus.setData(dbQueries);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Query info");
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
   * Matches only requests that carry an Accept header of application/json; the id path segment is
   * bound to a long before the method runs.
   */
  @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
  @ResponseBody
  public ResponseEntity<ResponseWrapper<Query>> getById(@PathVariable long id) throws DbException {
    ResponseWrapper<Query> response = new ResponseWrapper<Query>();
    try {
      Query query = queryService.findById(id);
      if (query != null) {
        response.setData(query);
        response.setStatus(ResponseStatus.SUCCESS);
        response.setMessage("Query founds");
      } else {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("Data stors not found");
      }
    } catch (Exception e) {
      // Unlike the other handlers, a failure here also fills detailedMessage with the same text as
      // the message.
      response.setStatus(ResponseStatus.FAIL);
      response.setMessage(e.getMessage() + ".");
      response.setDetailedMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(response);
  }


  /**
   * Reports SUCCESS whenever deleteById returns without throwing, so an id with no record gets the
   * same answer unless the service throws.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<Query>> delete(@PathVariable("id") long id) {
    ResponseWrapper<Query> responseStatus = new ResponseWrapper<Query>();
    try {
      queryService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete Query sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * Both parameters are required and are passed to the service in datastoreId, dataLocationId
   * order; an empty match is reported as FAIL.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/find")
  public ResponseEntity<ResponseWrapper<List<Query>>> findByLocationAndStore(@RequestParam("datastoreId") Long datastoreId, @RequestParam("dataLocationId") Long dataLocationId) throws Exception {
    ResponseWrapper<List<Query>> responseStatus = new ResponseWrapper<List<Query>>();
    try {
      List<Query> data = queryService.findBydatastoreIdAndDataLocationId(datastoreId, dataLocationId);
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

  /**
   * Same contract as the search above, filtered by location only.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/findByLocation")
  public ResponseEntity<ResponseWrapper<List<Query>>> findByLocation(@RequestParam("dataLocationId") Long dataLocationId) throws Exception {
    ResponseWrapper<List<Query>> responseStatus = new ResponseWrapper<List<Query>>();
    try {
      List<Query> data = queryService.findByDataLocationId(dataLocationId);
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

  /**
   * Same contract, filtered by the articalId parameter.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/findByArtical")
  public ResponseEntity<ResponseWrapper<List<Query>>> findByArtical(@RequestParam("articalId") Long articalId) throws Exception {
    ResponseWrapper<List<Query>> responseStatus = new ResponseWrapper<List<Query>>();
    try {
      List<Query> data = queryService.findByArticalId(articalId);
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

  /**
   * Served at /findByTypeAndLocation; type is passed as a string and locationId is a primitive
   * long, so the value must parse as a number before the method runs.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/findByTypeAndLocation")
  public ResponseEntity<ResponseWrapper<List<Query>>> findByType(@RequestParam("type") String type, @RequestParam("locationId") long locationId) throws Exception {
    ResponseWrapper<List<Query>> responseStatus = new ResponseWrapper<List<Query>>();
    try {
      List<Query> data = queryService.findByTypeAndDataLocationId(type, locationId);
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


  /**
   * Unlike the list searches above, only a null result is FAIL; an empty list comes back as
   * SUCCESS with empty data.
   */
  @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/topuser")
  public ResponseEntity<ResponseWrapper<List<TopUser>>> getTopUser(@RequestParam long locationId) throws DataSourceException {
    ResponseWrapper<List<TopUser>> responseStatus = new ResponseWrapper<>();
    try {
      List<TopUser> users = queryUserService.findTopUser(locationId);
      if (users != null) {
        responseStatus.setData(users);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("data  info");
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
   * Same contract as getTopUser but reads findTopQueries; the results are still typed as TopUser.
   */
  @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/topquery")
  public ResponseEntity<ResponseWrapper<List<TopUser>>> getTopQuery(@RequestParam long locationId) throws DataSourceException {
    ResponseWrapper<List<TopUser>> responseStatus = new ResponseWrapper<>();
    try {
      List<TopUser> users = queryUserService.findTopQueries(locationId);
      if (users != null) {
        responseStatus.setData(users);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("data  info");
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
