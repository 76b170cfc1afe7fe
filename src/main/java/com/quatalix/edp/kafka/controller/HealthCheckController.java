/*
 * Serves REST endpoints under /healthcheck that read HealthCheck records and the
 * HealthCheckDetails belonging to one report, wrapping each service result in a ResponseWrapper.
 * Both handlers follow one pattern: a non-empty list gives SUCCESS with the data, an empty list
 * gives FAIL with "No data found.", and an exception gives FAIL with its message plus a period.
 * The HTTP status is 200 in every case.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.entity.HealthCheck;
import com.quatalix.edp.kafka.entity.HealthCheckDetails;
import com.quatalix.edp.kafka.service.HealthCheckDetailsService;
import com.quatalix.edp.kafka.service.HealthCheckService;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/healthcheck")
@RestController
public class HealthCheckController {

  @Autowired
  private HealthCheckService healthCheckService;

  @Autowired
  private HealthCheckDetailsService healthCheckDetailsService;


  @RequestMapping(value = "/all", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<HealthCheck>>> getAllHealthChecks()
      throws Exception {
    ResponseWrapper<List<HealthCheck>> responseStatus = new ResponseWrapper<>();
    try {
      // The list is dereferenced by isEmpty, so a null list from findAll throws
      // NullPointerException, which the catch turns into FAIL with the message "null.".
      List<HealthCheck> info = healthCheckService.findAll();
      if (!info.isEmpty()) {
        responseStatus.setData(info);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("HealthCheck info");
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

  @RequestMapping(value = "/details/{id}", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<HealthCheckDetails>>> getAllHealthCheckDetails(
      @PathVariable("id") Long id)
      throws Exception {
    ResponseWrapper<List<HealthCheckDetails>> responseStatus = new ResponseWrapper<>();
    try {
      // The path id is used as the report id; an id with no matching details yields an empty list
      // and so a FAIL response inside HTTP 200, not a 404.
      List<HealthCheckDetails> info = healthCheckDetailsService.findByReportid(id);
      if (!info.isEmpty()) {
        responseStatus.setData(info);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("HealthCheck info");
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
