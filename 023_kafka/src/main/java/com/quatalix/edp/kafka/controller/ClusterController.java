/*
 * Serves REST endpoints under /cluster for storing cluster records and for switching which cluster
 * the application talks to. Each handler fills a ResponseWrapper with a status, a message and
 * sometimes data, and always answers HTTP 200, so failures and exceptions show up only in the
 * body. Create, list, update and delete go to ClusterService. GET /{id} loads a record and hands
 * it to ConfigurationUtils.init, which rewrites the shared Config. Host and service listings are
 * delegated by cluster id.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.config.ConfigurationUtils;
import com.quatalix.edp.kafka.entity.Cluster;
import com.quatalix.edp.kafka.entity.Host;
import com.quatalix.edp.kafka.entity.Service;
import com.quatalix.edp.kafka.service.ClusterService;
import com.quatalix.edp.kafka.service.HostService;
import com.quatalix.edp.kafka.service.ServiceService;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/cluster")
@RestController
public class ClusterController {

	@Autowired
	private ClusterService clusterService;

	@Autowired
	private HostService hostService;

	@Autowired
	private ServiceService serviceService;

	/**
	 * changeCluster uses this to push a stored cluster's settings into the process-wide Config.
	 */
	@Autowired
	private ConfigurationUtils configurationUtils;

	/**
	 * A null result from save becomes FAIL. Any exception becomes FAIL with its message plus a
	 * period, so "Duplicate key" turns into "Duplicate key.".
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Cluster>> saveReport(@RequestBody Cluster cluster) {
		ResponseWrapper<Cluster> responseStatus = new ResponseWrapper<Cluster>();

		try {
			Cluster dbcluster = clusterService.save(cluster);
			if (dbcluster != null) {
				responseStatus.setData(dbcluster);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save cluster sucessfully");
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

	/**
	 * Spring prefers the literal "/all" over the "/{id}" pattern, so GET /cluster/all lands here
	 * and GET /cluster/7 lands in changeCluster.
	 */
	@RequestMapping(value = "/all", method = RequestMethod.GET)

	public ResponseEntity<ResponseWrapper<List<Cluster>>> getKafkaPerfTestDetail() throws Exception {
		ResponseWrapper<List<Cluster>> responseStatus = new ResponseWrapper<List<Cluster>>();
		try {
			List<Cluster> clusterInfo = clusterService.findAll();
			// An empty table is reported as FAIL with "No data found." rather than as SUCCESS with
			// an empty list.
			if (!clusterInfo.isEmpty()) {
				responseStatus.setData(clusterInfo);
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

	/**
	 * This makes the same save call as /add and differs only in its messages, so insert versus
	 * replace depends on the id in the body and on clusterService.
	 */
	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Cluster>> updateReport(@RequestBody Cluster cluster) {
		ResponseWrapper<Cluster> responseStatus = new ResponseWrapper<Cluster>();

		try {
			Cluster dbcluster = clusterService.save(cluster);
			if (dbcluster != null) {
				responseStatus.setData(dbcluster);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update cluster sucessfully");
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

	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Cluster>> deleteReport(@PathVariable("id") Long id) {
		ResponseWrapper<Cluster> responseStatus = new ResponseWrapper<Cluster>();

		try {
			// Nothing checks for null between the lookup and the delete. An exception from either
			// call becomes FAIL; otherwise SUCCESS is reported.
			Cluster cluster = clusterService.findById(id);
			clusterService.delete(cluster);

			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete cluster sucessfully");
		} catch (Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Although this is a GET, it changes shared state: the stored settings replace Config for
	 * every later request.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Cluster>> changeCluster(@PathVariable("id") Long clusterId) {
		ResponseWrapper<Cluster> responseStatus = new ResponseWrapper<Cluster>();
		try {
			Cluster cluster = clusterService.findById(clusterId);
			// Returning before init means an unknown id leaves the current Config as it was.
			if (cluster == null) {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
				return ResponseEntity.ok(responseStatus);
			}
			configurationUtils.init(cluster);
			
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("cluster connected sucessfully");
		} catch (Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * The id is bound as a String here, unlike the Long used by the cluster endpoints, and is
	 * passed unchanged to hostService.findByCluster.
	 */
	@RequestMapping(value = "/{id}/hosts/all", method = RequestMethod.GET)

	public ResponseEntity<ResponseWrapper<List<Host>>> getHosts(@PathVariable("id") String clusterId)
			throws Exception {
		ResponseWrapper<List<Host>> responseStatus = new ResponseWrapper<List<Host>>();
		try {
			List<Host> info = hostService.findByCluster(clusterId);
			// An empty result is FAIL here too. A non-numeric id is not rejected in this method.
			if (!info.isEmpty()) {
				responseStatus.setData(info);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("host info");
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
	 * Works like getHosts, for services: it takes a String id, and an empty list is reported as
	 * FAIL.
	 */
	@RequestMapping(value = "/{id}/services/all", method = RequestMethod.GET)

	public ResponseEntity<ResponseWrapper<List<Service>>> getServices(@PathVariable("id") String clusterId)
			throws Exception {
		ResponseWrapper<List<Service>> responseStatus = new ResponseWrapper<List<Service>>();
		try {
			List<Service> info = serviceService.findByCluster(clusterId);
			if (!info.isEmpty()) {
				responseStatus.setData(info);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("service info");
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
