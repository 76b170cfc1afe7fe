/*
 * Exposes REST endpoints under /classify/voice/transcript to create, update, list, fetch, delete
 * and filter voice transcripts, handing each call to the injected VoiceTranscriptService. Every
 * handler builds a ResponseWrapper, fills its data, status and message from the service result,
 * and returns it through ResponseEntity.ok. Clients therefore always get HTTP 200 and must read
 * the wrapper's status to tell success from failure. Exceptions from the service are caught inside
 * each handler and become a FAIL wrapper whose message is the exception text plus a period. The
 * controller keeps no state of its own beyond the service reference.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.VoiceTranscript;
import com.quatalix.edp.db.datascience.service.VoiceTranscriptService;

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
@RequestMapping("/classify/voice/transcript")
public class VoiceTranscriptController {

  @Autowired
  private VoiceTranscriptService voiceTranscriptService;

  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<VoiceTranscript>> save(@RequestBody VoiceTranscript voiceTranscript) {
    ResponseWrapper<VoiceTranscript> responseStatus = new ResponseWrapper<>();
    // Both timestamps are set here, before the try block, so any created or modified values sent
    // by the client are overwritten with the server's current time.
    voiceTranscript.setCreated(new Date());
    voiceTranscript.setModified(new Date());
    try {

      VoiceTranscript dbVoiceTranscript = voiceTranscriptService.save(voiceTranscript);
      // A null result from the service is reported as FAIL with a fixed message rather than as an
      // error, and no data is put on the wrapper.
      if (dbVoiceTranscript != null) {
        responseStatus.setData(dbVoiceTranscript);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save VoiceTranscript sucessfully");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {

      responseStatus.setStatus(ResponseStatus.FAIL);
      // When the exception carries no message, Java string concatenation makes this text read
      // "null.".
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<VoiceTranscript>> update(@RequestBody VoiceTranscript voiceTranscript) {
    ResponseWrapper<VoiceTranscript> responseStatus = new ResponseWrapper<>();
    try {
      // Only modified is refreshed here; created keeps whatever value the client sent. The record
      // is written by the same service save method that create uses.
      voiceTranscript.setModified(new Date());
      VoiceTranscript data = voiceTranscriptService.save(voiceTranscript);
      if (data != null) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update VoiceTranscript  sucessfully");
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
  public ResponseEntity<ResponseWrapper<List<VoiceTranscript>>> getAll() throws Exception {
    ResponseWrapper<List<VoiceTranscript>> responseStatus = new ResponseWrapper<>();
    try {
      List<VoiceTranscript> dbVoiceTranscripts = voiceTranscriptService.findAll();
      // An empty list counts as FAIL with "No data found.", so a client can tell an empty result
      // from a thrown error only by the message text.
      if (!dbVoiceTranscripts.isEmpty()) {
        responseStatus.setData(dbVoiceTranscripts);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("VoiceTranscript info");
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
   * This mapping matches only requests whose Accept header is application/json, and the id is
   * parsed from the path as a primitive long.
   */
  @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
  @ResponseBody
  public ResponseEntity<ResponseWrapper<VoiceTranscript>> getById(@PathVariable long id) throws DbException {
    ResponseWrapper<VoiceTranscript> response = new ResponseWrapper<>();

    try {
      VoiceTranscript voiceTranscript = voiceTranscriptService.findById(id);
      if (voiceTranscript != null) {

        response.setData(voiceTranscript);
        response.setStatus(ResponseStatus.SUCCESS);
        response.setMessage("VoiceTranscript founds");
      } else {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("Data stors not found");
      }
    } catch (Exception e) {
      response.setStatus(ResponseStatus.FAIL);
      response.setMessage(e.getMessage() + ".");
      // Unlike the other handlers, this one also fills the detailed message, with the same text as
      // the message.
      response.setDetailedMessage(e.getMessage() + ".");
    }


    return ResponseEntity.ok(response);
  }

  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<VoiceTranscript>> delete(@PathVariable("id") long id) {
    ResponseWrapper<VoiceTranscript> responseStatus = new ResponseWrapper<>();
    try {
      // Success is reported whenever deleteById returns without throwing; this handler does not
      // check whether a record with this id existed.
      voiceTranscriptService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete VoiceTranscript sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");

    }
    return ResponseEntity.ok(responseStatus);
  }

  @RequestMapping(method = RequestMethod.GET, value = "/find")
  public ResponseEntity<ResponseWrapper<List<VoiceTranscript>>> findByProfileId(@RequestParam("profileId") Long profileId) throws Exception {
    ResponseWrapper<List<VoiceTranscript>> responseStatus = new ResponseWrapper<>();
    try {
      // profileId is a required query parameter, e.g. GET
      // /classify/voice/transcript/find?profileId=7. The result is reported the same way as
      // getAll, with an empty list marked FAIL.
      List<VoiceTranscript> data = voiceTranscriptService.findByVoiceProfileId(profileId);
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
