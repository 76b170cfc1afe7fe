/*
 * Serves voice speaker records over REST under /classify/voice/speaker with create, update, list,
 * fetch-by-id, delete-by-id and a lookup by voice profile id. Every handler forwards the body or
 * id to the injected VoiceSpeakerService and turns the result into a ResponseWrapper carrying a
 * SUCCESS or FAIL status plus a message. Exceptions are caught per handler and reported as FAIL,
 * so clients always receive HTTP 200 and must inspect the wrapper status.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.service.VoiceSpeaker;
import com.quatalix.edp.db.datascience.service.VoiceSpeakerService;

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
@RequestMapping("/classify/voice/speaker")
public class VoiceSpeakerController {

  /**
   * This is the single injected service, shared by all handlers in this controller.
   */
  @Autowired
  private VoiceSpeakerService voiceSpeakerService;

  /**
   * Creation stamps both created and modified with the server time, overriding the request body.
   * The service's returned entity is what the client gets back in data.
   */
  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<VoiceSpeaker>> save(
      @RequestBody VoiceSpeaker voiceSpeaker) {
    ResponseWrapper<VoiceSpeaker> responseStatus = new ResponseWrapper();
    voiceSpeaker.setCreated(new Date());
    voiceSpeaker.setModified(new Date());
    try {
      VoiceSpeaker dbVoiceSpeaker = voiceSpeakerService.save(voiceSpeaker);
      // If the service returns null, the handler reports FAIL and attaches no data.
      if (dbVoiceSpeaker != null) {
        responseStatus.setData(dbVoiceSpeaker);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save VoiceSpeaker sucessfully");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      // The exception text gets a trailing period; if the exception has no message, the client
      // sees "null.".
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * Update calls the same save method as create. It sets only modified, so created passes through
   * unchanged from the request.
   */
  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<VoiceSpeaker>> update(
      @RequestBody VoiceSpeaker voiceSpeaker) {

    ResponseWrapper<VoiceSpeaker> responseStatus = new ResponseWrapper<>();
    try {
      voiceSpeaker.setModified(new Date());
      VoiceSpeaker data = voiceSpeakerService.save(voiceSpeaker);
      if (data != null) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update VoiceSpeaker  sucessfully");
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
  public ResponseEntity<ResponseWrapper<List<VoiceSpeaker>>> getAll() throws Exception {
    ResponseWrapper<List<VoiceSpeaker>> responseStatus = new ResponseWrapper<>();
    try {
      List<VoiceSpeaker> dbVoiceSpeakers = voiceSpeakerService.findAll();
      // When the list is empty, the wrapper carries FAIL and "No data found." instead of an empty
      // SUCCESS.
      if (!dbVoiceSpeakers.isEmpty()) {

        responseStatus.setData(dbVoiceSpeakers);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("VoiceSpeaker info");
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
   * The headers condition on Accept makes this mapping match only requests that accept JSON.
   * Not-found and error both end in FAIL; the message tells them apart.
   */
  @RequestMapping(headers = "Accept=application/json",
      method = RequestMethod.GET, value = "/{id}")
  @ResponseBody
  public ResponseEntity<ResponseWrapper<VoiceSpeaker>> getById(@PathVariable long id)
      throws DbException {
    ResponseWrapper<VoiceSpeaker> response = new ResponseWrapper<>();
    try {
      // The local variable is named like the type and hides it as a name inside this block.
      VoiceSpeaker VoiceSpeaker = voiceSpeakerService.findById(id);
      if (VoiceSpeaker != null) {
        response.setData(VoiceSpeaker);
        response.setStatus(ResponseStatus.SUCCESS);
        response.setMessage("VoiceSpeaker founds");
      } else {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("Data stors not found");
      }
    } catch (Exception e) {
      response.setStatus(ResponseStatus.FAIL);
      response.setMessage(e.getMessage() + ".");
      // Only the by-id handler fills detailedMessage, with the same text as message.
      response.setDetailedMessage(e.getMessage() + ".");
    }

    return ResponseEntity.ok(response);
  }

  /**
   * SUCCESS means only that deleteById returned normally. Existence of the id is not checked in
   * this controller.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<VoiceSpeaker>> delete(
      @PathVariable("id") long id) {
    ResponseWrapper<VoiceSpeaker> responseStatus = new ResponseWrapper<>();
    try {
      voiceSpeakerService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete VoiceSpeaker sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * The query parameter is named profileId, but it is passed to findByVoiceProfileId. Example: GET
   * /classify/voice/speaker/find?profileId=3 lists the speakers for voice profile 3. The parameter
   * is required by default, so Spring rejects a request that omits it.
   */
  @RequestMapping(method = RequestMethod.GET, value = "/find")
  public ResponseEntity<ResponseWrapper<List<VoiceSpeaker>>> findByProfileId(
      @RequestParam("profileId") Long profileId)
      throws Exception {
    ResponseWrapper<List<VoiceSpeaker>> responseStatus = new ResponseWrapper<>();
    try {
      List<VoiceSpeaker> data = voiceSpeakerService.findByVoiceProfileId(profileId);
      // A profile with no speakers produces FAIL with "No data found." rather than an empty
      // SUCCESS list.
      if (!data.isEmpty()) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("data found");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("No data found.");
      }
    } catch (Exception e) {
      // Service errors follow the same pattern: FAIL status and the exception message with a
      // period appended.
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

}
