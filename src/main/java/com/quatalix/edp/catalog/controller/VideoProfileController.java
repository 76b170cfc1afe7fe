/*
 * Serves video profile records over REST under /classify/video/profile with create, update, list,
 * fetch-by-id and delete-by-id handlers. Every handler delegates to the injected
 * VideoProfileService. It reports the outcome in a ResponseWrapper whose status is SUCCESS or
 * FAIL, always inside an HTTP 200 response, because service exceptions are caught and turned into
 * a FAIL message.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.VideoProfile;
import com.quatalix.edp.db.datascience.service.VideoProfileService;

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
@RequestMapping("/classify/video/profile")
public class VideoProfileController {

  /**
   * The field has the same name as its type. Java resolves a simple name to a variable before a
   * type, so each VideoProfileService.x call below goes through this injected instance rather than
   * a static method.
   */
  @Autowired
  private VideoProfileService VideoProfileService;

  /**
   * Both created and modified are set from the server clock before saving, replacing whatever the
   * body held. The wrapper returns the entity the service hands back.
   */
  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<VideoProfile>> save(
      @RequestBody VideoProfile videoProfile) {
    ResponseWrapper<VideoProfile> responseStatus = new ResponseWrapper();
    videoProfile.setCreated(new Date());
    videoProfile.setModified(new Date());
    try {
      VideoProfile dbVideoProfile = VideoProfileService.save(videoProfile);
      // A null return is treated as a failed save, and no data is attached.
      if (dbVideoProfile != null) {
        responseStatus.setData(dbVideoProfile);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save VideoProfile sucessfully");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("failed to save");
      }
    } catch (Exception e) {
      // The error text is the exception message followed by a period; a null message becomes
      // "null.".
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  /**
   * Update reuses save. Only modified is stamped, so created keeps the value supplied in the
   * request body.
   */
  @RequestMapping(method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<VideoProfile>> update(
      @RequestBody VideoProfile videoProfile) {

    ResponseWrapper<VideoProfile> responseStatus = new ResponseWrapper<>();
    try {
      videoProfile.setModified(new Date());
      VideoProfile data = VideoProfileService.save(videoProfile);
      if (data != null) {
        responseStatus.setData(data);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Update VideoProfile  sucessfully");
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
  public ResponseEntity<ResponseWrapper<List<VideoProfile>>> getAll() throws Exception {
    ResponseWrapper<List<VideoProfile>> responseStatus = new ResponseWrapper<>();
    try {
      List<VideoProfile> dbVideoProfiles = VideoProfileService.findAll();
      // FAIL with "No data found." is returned when the list is empty, so an empty store is not
      // reported as SUCCESS.
      if (!dbVideoProfiles.isEmpty()) {

        responseStatus.setData(dbVideoProfiles);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("VideoProfile info");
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
   * The Accept=application/json header condition limits this mapping to callers that accept JSON.
   * A missing profile yields FAIL with no data.
   */
  @RequestMapping(headers = "Accept=application/json",
      method = RequestMethod.GET, value = "/{id}")
  @ResponseBody
  public ResponseEntity<ResponseWrapper<VideoProfile>> getById(@PathVariable long id)
      throws DbException {
    ResponseWrapper<VideoProfile> response = new ResponseWrapper<>();
    try {
      VideoProfile VideoProfile = VideoProfileService.findById(id);
      if (VideoProfile != null) {
        response.setData(VideoProfile);
        response.setStatus(ResponseStatus.SUCCESS);
        response.setMessage("VideoProfile founds");
      } else {
        response.setStatus(ResponseStatus.FAIL);
        response.setMessage("Data stors not found");
      }
    } catch (Exception e) {
      response.setStatus(ResponseStatus.FAIL);
      response.setMessage(e.getMessage() + ".");
      // The caught exception text is copied into both message and detailedMessage.
      response.setDetailedMessage(e.getMessage() + ".");
    }

    return ResponseEntity.ok(response);
  }

  /**
   * Deletion is reported as SUCCESS whenever the service call does not throw; whether the id
   * existed is not checked here.
   */
  @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<VideoProfile>> delete(
      @PathVariable("id") long id) {
    ResponseWrapper<VideoProfile> responseStatus = new ResponseWrapper<>();
    try {
      VideoProfileService.deleteById(id);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("Delete VideoProfile sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }


}
