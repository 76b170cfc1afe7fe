/*
 * Runs a health check on one cluster: the POST handler loads the cluster by the clusterId request
 * parameter, passes it to the health check service, and wraps the returned report list with
 * SUCCESS and the message "reports". A caught exception instead gives FAIL with its message plus a
 * period, still sent as HTTP 200.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.HelthCheckReport;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.service.ClusterHelthCheckService;
import com.quatalix.edp.streams.designer.service.ClusterService;

import java.io.IOException;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Health check endpoint at /cluster/heltcheck, outside the /api prefix used by the other
 * controllers.
 */
@RestController
@RequestMapping("/cluster/heltcheck")
public class ClusterHelthCheckController {
	
	@Autowired
	private ClusterHelthCheckService clusterHelthCheckService ;
	@Autowired
	private ClusterService clusterService ;
	
	/**
	 * Every Exception inside the try is caught, so the declared checked exceptions can only leave
	 * through the cluster lookup before it.
	 */
	@RequestMapping(   method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<List<HelthCheckReport>>> clusterHeltCheck (
			@RequestParam("clusterId") long clusterId
			
			) throws IOException, ConfigurationException {
		ResponseWrapper<List<HelthCheckReport>> responseStatus = new ResponseWrapper();
		
		// This lookup sits outside the try, so a failure here propagates instead of becoming a
		// FAIL reply.
		Cluster cluster = clusterService.findById(clusterId) ;
		
		try {
			// If checkHelth throws, data is never set, so a FAIL reply carries no reports at all.
			responseStatus.setData(clusterHelthCheckService.checkHelth(cluster)) ;
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("reports");
			
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}

}
