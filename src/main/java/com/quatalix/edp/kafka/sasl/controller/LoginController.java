/*
 * Handles create, read, update and delete of SASL user records under /ssal/user, delegating
 * storage to SaslUserService. Each answer is a ResponseWrapper carrying status, message and data.
 * Update and delete first call isCallersSaslUser, which compares the stored record's owner with
 * the user of the current Spring Security authentication. All handlers but delete report failures
 * inside a 200 response, while delete uses HTTP status codes.
 */
package com.quatalix.edp.kafka.sasl.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.repository.user.UserRepository;
import com.quatalix.edp.kafka.sasl.helper.SaslUser;
import com.quatalix.edp.kafka.sasl.service.SaslUserService;
import com.quatalix.edp.kafka.sasl.utils.ResponseStatus;
import com.quatalix.edp.kafka.sasl.utils.ResponseWrapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ssal/user")
public class LoginController {


  @Autowired
  SaslUserService saslUserService;

  @Autowired
  UserRepository userRepository;

  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<SaslUser>> saveSaslUser(
      @RequestBody SaslUser user) {

    ResponseWrapper<SaslUser> responseStatus = new ResponseWrapper<>();
    // Both timestamps come from the server clock and replace any values sent in the body.
    user.setCreated(new Date());
    user.setModified(new Date());
    try {
      SaslUser dbUser = saslUserService.save(user);

      // A null result from save counts as failure; an exception's message is passed back with a
      // trailing period.
      if (dbUser != null) {
        responseStatus.setData(dbUser);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save sasl user sucessfully");
      }
      else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }

    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    

    return ResponseEntity.ok(responseStatus);

   
  }

  @RequestMapping(headers = {"Accept=application/json",
      "Content-Type=application/json"}, method = RequestMethod.PUT)
  @ResponseBody
  public ResponseEntity<ResponseWrapper<SaslUser>> updateEntity(
      @RequestBody SaslUser entity) throws DbException {
    ResponseWrapper<SaslUser> response = new ResponseWrapper<>();
    // Only modified is refreshed; created keeps whatever the body carries.
    entity.setModified(new Date());
    try {
      // Ownership is decided from the record already stored under this id, before anything is
      // written. A refusal still answers 200 with FAIL, unlike delete, which answers 403.
      if (!isCallersSaslUser(entity.getId())) {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("not allowed to update this sasl user.");
        return ResponseEntity.ok(response);
      }
      SaslUser dbUser = saslUserService.save(entity);
      
      if (dbUser != null) {
        response.setData(dbUser);
        response.setStatus(ResponseStatus.SUCCESS);
        response.setMessage("update user  sucessfully");
      } else {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("failed to save");

      }
    } catch (Exception e) {
      response.setStatus(ResponseStatus.FAIL);
      response.setMessage(e.getMessage() + ".");
    }

    return ResponseEntity.ok(response);
  }
  
  /**
   * Lists the SASL users stored for one platform user id. Only a null list gives FAIL, so an empty
   * list is still SUCCESS with empty data.
   */
  @RequestMapping(value = "/getAlluser", method = RequestMethod.GET, produces = "application/json")
  public ResponseEntity<ResponseWrapper<List<SaslUser>>> getSaslUserByUser(
      @RequestParam("userId") long userId) throws Exception {

    ResponseWrapper<List<SaslUser>> responseStatus = new ResponseWrapper<List<SaslUser>>();
    try {
      List<SaslUser> saslUsers = saslUserService.findByuserId(userId);

      if (saslUsers != null) {
        responseStatus.setData(saslUsers);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("topics  info");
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
   * Looks a record up by the username and password read from the request body of a GET; no match
   * gives FAIL with No data found.
   */
  @RequestMapping(method = RequestMethod.GET, path = "/getuser", produces = "application/json")
  public ResponseEntity<ResponseWrapper<SaslUser>> getUser(@RequestBody SaslUser user) throws Exception{
    ResponseWrapper<SaslUser> responseStatus = new ResponseWrapper<>();
    try {
      SaslUser dbuser = saslUserService.findByUsernameAndPassword(user.getUsername(), user.getPassword());
      
      if (dbuser != null) {
        responseStatus.setData(dbuser);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("topics  info");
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
   * Mapped to DELETE with a JSON body. The body's id drives the ownership check, and the whole
   * body is then passed to delete.
   */
  @RequestMapping(headers = "Content-Type=application/json",
      method = RequestMethod.DELETE)
  @ResponseBody
  public ResponseEntity<ResponseWrapper<String>> deleteEntity(
      @RequestBody SaslUser entity) throws DbException {
    ResponseWrapper<String> response = new ResponseWrapper<>();
    
    try {
      // A refusal answers 403 and a failing delete 500, both with the wrapper; success answers 200
      // with no body.
      if (!isCallersSaslUser(entity.getId())) {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("not allowed to delete this sasl user.");
        return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.FORBIDDEN);
      }
      saslUserService.delete(entity);
    } catch (Exception e) {
      response.setStatus(ResponseStatus.FAIL);
      response.setMessage(e.getMessage() + ".");
      response.setDetailedMessage(e.getMessage() + ".");
      return new ResponseEntity<ResponseWrapper<String>>(response, HttpStatus.INTERNAL_SERVER_ERROR);
    }

    return new ResponseEntity(HttpStatus.OK);


    
  }

  /**
   * Whether the logged-in platform user may change the SASL user with this id: it is stored for that
   * user, or not stored at all.
   */
  private boolean isCallersSaslUser(long id) {
    // With no authentication in the context, caller stays null, which makes the result false.
    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    User caller = auth == null ? null : userRepository.findByUsername(auth.getName());
    SaslUser dbUser = saslUserService.findById(id).orElse(null);
    // Example: caller id 7 and a stored record with userId 7 gives true, while userId 9 gives
    // false. An id with no stored record gives true for any known caller.
    return caller != null && (dbUser == null || dbUser.getUserId() == caller.getId());
  }

}
