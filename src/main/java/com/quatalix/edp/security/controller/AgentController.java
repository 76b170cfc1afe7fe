/*
 * Exposes create, update, read and delete operations for agent instances at /api/agent, and passes
 * each one to the injected AgenetService. Every handler builds a fresh ResponseWrapper and calls
 * the service inside a try. It then sets SUCCESS with the data, or FAIL with a message. The HTTP
 * status is always 200, so callers must read the wrapper's status field to tell the outcomes
 * apart. POST and PUT both go through the same service save and differ only in which timestamp is
 * stamped before it.
 */
package com.quatalix.edp.security.controller;

import com.quatalix.edp.db.sercurity.model.AgentInstance;
import com.quatalix.edp.db.sercurity.service.AgenetService;
import com.quatalix.edp.security.util.ResponseStatus;
import com.quatalix.edp.security.util.ResponseWrapper;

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
@RequestMapping("/api/agent")
public class AgentController {

  /**
   * Field-injected service used by every handler; the controller holds no other state, so
   * concurrent requests share only this bean.
   */
  @Autowired
  private AgenetService agenetService;

  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<AgentInstance>> saveAgentInstance(@RequestBody AgentInstance agentInstance) {
    ResponseWrapper<AgentInstance> responseStatus = new ResponseWrapper<>();
    // The created time comes from the server clock and overwrites whatever created value the
    // client sent in the body.
    agentInstance.setCreated(new Date());
    try {
      // The service result is cast to AgentInstance; a null result is reported as FAIL below, and
      // a failed cast or persistence error lands in the catch.
      AgentInstance dbAgentInstance = (AgentInstance) agenetService.save(agentInstance);
      if (null != dbAgentInstance) {
        responseStatus.setData(dbAgentInstance);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save AgentInstance sucessfully");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      // The exception text becomes the message with a trailing period; when getMessage() returns
      // null the message reads "null." because string concatenation renders null that way.
      responseStatus.setMessage(e.getMessage() + ".");
    }
    // Success and failure are both returned with HTTP 200; only the wrapper's status tells them
    // apart.
    return ResponseEntity.ok(responseStatus);
  }

  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<AgentInstance>> updateAgentInstance(@RequestBody AgentInstance agentInstance) {
    ResponseWrapper<AgentInstance> responseStatus = new ResponseWrapper<>();
    // Only modified is stamped; created is passed to save exactly as the body supplied it, so a
    // body without it sends null.
    agentInstance.setModified(new Date());
    try {
      // Same save call as creation; whether this inserts or updates depends on the service and on
      // the id carried in the body.
      AgentInstance dbAgentInstance = (AgentInstance) agenetService.save(agentInstance);
      if (null != dbAgentInstance) {
        responseStatus.setData(dbAgentInstance);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update AgentInstance  sucessfully");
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

  @RequestMapping(value = "/{id}", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<AgentInstance>> getAgentInstanceById(@PathVariable("id") long id)
      throws Exception {
    ResponseWrapper<AgentInstance> responseStatus = new ResponseWrapper<>();
    try {
      AgentInstance dbAgentInstance = agenetService.findById(id);
      // A null from findById becomes FAIL with "No data found." rather than an HTTP 404.
      if (null != dbAgentInstance) {
        responseStatus.setData(dbAgentInstance);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("AgentInstance info");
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

  @RequestMapping(method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<AgentInstance>>> getAllAgentInstance() throws Exception {
    ResponseWrapper<List<AgentInstance>> responseStatus = new ResponseWrapper<>();
    try {
      List<AgentInstance> dbAgentInstances = agenetService.findAll();
      // An empty list is reported as FAIL rather than SUCCESS with empty data, so a FAIL here can
      // simply mean there are no rows.
      if (!dbAgentInstances.isEmpty()) {
        responseStatus.setData(dbAgentInstances);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("AgentInstance info");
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

  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<AgentInstance>> deleteAgentInstance(@PathVariable("id") long id) {
    ResponseWrapper<AgentInstance> responseStatus = new ResponseWrapper<>();
    try {
      // No existence check is made; SUCCESS is reported whenever deleteById returns without
      // throwing.
      agenetService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete AgentInstance sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }
}
