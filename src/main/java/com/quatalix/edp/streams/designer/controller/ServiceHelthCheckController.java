/*
 * Runs a health check on one service version in a cluster and returns its HelthCheckReport set.
 * The handler resolves the cluster, asks ServiceHelthCheckService for the entity matching the
 * type, service id and version, then passes that entity and the cluster to checkHelth.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.HelthCheckReport;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.service.ClusterService;
import com.quatalix.edp.streams.designer.service.ServiceHelthCheckService;

import java.io.IOException;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/service/heltcheck")
public class ServiceHelthCheckController {
	
	@Autowired
	private ServiceHelthCheckService serviceHelthCheckService;
	
	@Autowired
	private ClusterService clusterService;
	
	/**
	 * A non-empty report set is returned as SUCCESS with the reports, while an empty set gives
	 * FAIL with a message that health is good, so FAIL here can mean nothing was reported.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Set<HelthCheckReport>>> serviceHeltCheck(@RequestParam("clusterId") long clusterId,@RequestParam("type") String type,@RequestParam("serviceId") long serviceId,@RequestParam("version") long version) throws IOException, ConfigurationException{
		ResponseWrapper<Set<HelthCheckReport>> responseStatus = new ResponseWrapper<>();
		// The cluster lookup sits outside the try, so exceptions it throws are not turned into a
		// FAIL wrapper and propagate out of the handler.
		Cluster cluster = clusterService.findById(clusterId);
		try {
			Object object = serviceHelthCheckService.getEntityInstance(clusterId,type,serviceId,version);
			Set<HelthCheckReport> reports = serviceHelthCheckService.checkHelth(object,cluster);
			if(!reports.isEmpty()){
				responseStatus.setData(reports);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("reports");
			}else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("service helth is good");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		  return ResponseEntity.ok(responseStatus);
	}
	
}
