/*
 * Offers REST endpoints under /dashboard to save a Dashboard and to list every saved one, wrapping
 * each DashboardService result in a ResponseWrapper. The outcome is carried in the wrapper's
 * status and message. Both methods end in ResponseEntity.ok, so the HTTP status is 200 on success,
 * on failure and after a caught exception.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.entity.Dashboard;
import com.quatalix.edp.kafka.service.DashboardService;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/dashboard")
@RestController
public class DashboradController {

  @Autowired
  private DashboardService dashboardService;

  @RequestMapping(value = "/add", method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<Dashboard>> saveReport(
      @RequestBody Dashboard dashboard) {
    ResponseWrapper<Dashboard> responseStatus = new ResponseWrapper<>();
    try {
      // The result of save is cast to Dashboard; a null result is reported as FAIL, and any
      // exception thrown here, a failed cast included, goes to the catch, whose message is
      // e.getMessage() plus a period, e.g. "null." for an exception without a message.
      Dashboard dbdashboard = (Dashboard) dashboardService.save(dashboard);
      if (dbdashboard != null) {
        responseStatus.setData(dbdashboard);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("save  sucessfully");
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

  @RequestMapping(value = "/all", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<List<Dashboard>>> getKafkaPerfTestDetail()
      throws Exception {
    ResponseWrapper<List<Dashboard>> responseStatus = new ResponseWrapper<>();
    try {
      List<Dashboard> dashboardInfo = dashboardService.findAll();
      // An empty list is reported as FAIL with "No data found." and no data, the same status a
      // thrown exception produces; only the message tells them apart.
      if (!dashboardInfo.isEmpty()) {
        responseStatus.setData(dashboardInfo);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("cluster info");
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
