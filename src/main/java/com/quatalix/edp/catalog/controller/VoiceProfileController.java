/*
 * Serves voice profile records over REST under /classify/voice/profile, covering create, update,
 * list, lookup by id and delete by id. Each handler calls the injected VoiceProfileService and
 * wraps the result in a ResponseWrapper with a SUCCESS or FAIL status and a message. Service
 * exceptions never escape a handler: they become a FAIL wrapper, and the HTTP status stays 200
 * either way.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.VoiceProfile;
import com.quatalix.edp.db.datascience.service.VoiceProfileService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/classify/voice/profile")
public class VoiceProfileController {

  /**
   * Spring injects this single service, and all handlers use it.
   */
  @Autowired
  private VoiceProfileService voiceProfileService;

  /**
   * On create, both timestamps are overwritten with the current server time before the entity
   * reaches the service. Any client-sent values are discarded.
   */
  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<VoiceProfile>> save(
      @RequestBody VoiceProfile voiceProfile) {
    ResponseWrapper<VoiceProfile> responseStatus = new ResponseWrapper();
    voiceProfile.setCreated(new Date());
    voiceProfile.setModified(new Date());
    try {
      VoiceProfile dbVoiceProfile = voiceProfileService.save(voiceProfile);
      // The returned entity, not the request object, is placed in data. A null return means
      // failure.
      if (dbVoiceProfile != null) {
        responseStatus.setData(dbVoiceProfile);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save VoiceProfile sucessfully");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      // The exception message gets a period appended, so an exception without a message produces
      // "null.".
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * PUT goes through the same save call as POST. It refreshes only modified, leaving created as
   * the client supplied it.
   */
  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<VoiceProfile>> update(
      @RequestBody VoiceProfile voiceProfile) {

    ResponseWrapper<VoiceProfile> responseStatus = new ResponseWrapper<>();
    try {
      voiceProfile.setModified(new Date());
      VoiceProfile data = voiceProfileService.save(voiceProfile);
      if (data != null) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update VoiceProfile  sucessfully");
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
  public ResponseEntity<ResponseWrapper<List<VoiceProfile>>> getAll() throws Exception {
    ResponseWrapper<List<VoiceProfile>> responseStatus = new ResponseWrapper<>();
    try {
      List<VoiceProfile> dbVoiceProfiles = voiceProfileService.findAll();
      // An empty result is reported as FAIL with "No data found.", not as SUCCESS with an empty
      // list.
      if (!dbVoiceProfiles.isEmpty()) {

        responseStatus.setData(dbVoiceProfiles);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("VoiceProfile info");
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
   * Because of the Accept=application/json header condition, only requests accepting JSON reach
   * this handler. The DbException in the signature is not propagated, since every Exception is
   * caught below.
   */
  @RequestMapping(headers = "Accept=application/json",
      method = RequestMethod.GET, value = "/{id}")
  @ResponseBody
  public ResponseEntity<ResponseWrapper<VoiceProfile>> getById(@PathVariable long id)
      throws DbException {
    ResponseWrapper<VoiceProfile> response = new ResponseWrapper<>();
    try {
      VoiceProfile VoiceProfile = voiceProfileService.findById(id);
      if (VoiceProfile != null) {
        response.setData(VoiceProfile);
        response.setStatus(ResponseStatus.SUCCESS);
        response.setMessage("VoiceProfile founds");
      } else {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("Data stors not found");
      }
    } catch (Exception e) {
      response.setStatus(ResponseStatus.FAIL);
      response.setMessage(e.getMessage() + ".");
      // Failures here set detailedMessage to the same text as message.
      response.setDetailedMessage(e.getMessage() + ".");
    }

    return ResponseEntity.ok(response);
  }

  /**
   * The handler reports success as long as deleteById returns without throwing; no existence check
   * happens here.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<VoiceProfile>> delete(
      @PathVariable("id") long id) {
    ResponseWrapper<VoiceProfile> responseStatus = new ResponseWrapper<>();
    try {
      voiceProfileService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete VoiceProfile sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }


}
