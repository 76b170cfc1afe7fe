/*
 * Exposes REST endpoints under /cluster for saving, listing, updating and deleting clusters, for
 * selecting a cluster by id, and for listing a cluster's hosts and services. Each handler makes a
 * fresh ResponseWrapper, calls one service, and sets SUCCESS or FAIL with a message. Any exception
 * is caught and turned into FAIL with the exception message plus a period. Every handler returns
 * HTTP 200, so callers must read the status field in the body to tell success from failure. Only
 * the GET /{id} handler does more than a lookup, save or delete: it hands the loaded cluster to
 * configurationUtils.init.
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
	
	/**
	 * Spring field-injects these four collaborators; the controller keeps no other state, so each
	 * request works only on its own wrapper.
	 */
	@Autowired
	private ClusterService clusterService;
	
	@Autowired
	private HostService hostService;
	
	@Autowired
	private ServiceService serviceService;
	
	@Autowired
	private ConfigurationUtils configurationUtils;
	
	/**
	 * Handles POST /add: data is set only when save returns a non-null cluster, so a FAIL response
	 * never carries a cluster.
	 */
	@RequestMapping(value="/add", method=RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Cluster>> saveReport(@RequestBody Cluster cluster) {
		
		ResponseWrapper<Cluster> responseStatus = new ResponseWrapper<Cluster>();
			try {

				Cluster dbcluster = clusterService.save(cluster);

				// A null result from save is reported as FAIL without throwing.
				if (dbcluster != null) {

					responseStatus.setData(dbcluster);
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("save cluster sucessfully");

				} else {

					responseStatus.setStatus(ResponseStatus.FAIL);
					responseStatus.setMessage("failed to save");

				}

			} catch (Exception e) {

				// If the exception has no message, concatenation yields the text "null." as the
				// message.
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage(e.getMessage() + ".");

			}

			// The response is 200 OK even on the FAIL paths above; only the body's status differs.
			return ResponseEntity.ok(responseStatus);

		}

	/**
	 * Handles GET /all: an empty list is reported as FAIL with "No data found." rather than
	 * SUCCESS with empty data. The declared throws clause is never used, because the whole body is
	 * inside the try.
	 */
	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Cluster>>> getKafkaPerfTestDetail() throws Exception {

		ResponseWrapper<List<Cluster>> responseStatus = new ResponseWrapper<List<Cluster>>();

		try {
			List<Cluster> clusterInfo = clusterService.findAll();

			// If findAll returned null, isEmpty would throw, and the catch below would turn that
			// into FAIL.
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
		 * Handles PUT /update: it calls the same clusterService.save as saveReport and differs
		 * only in path, HTTP method and message text.
		 */
		@RequestMapping(value="/update", method=RequestMethod.PUT)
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

		/**
		 * Handles DELETE /delete/{id}: SUCCESS means only that deleteById returned without
		 * throwing; no data is attached.
		 */
		@RequestMapping(value="/delete/{id}", method=RequestMethod.DELETE)
		public ResponseEntity<ResponseWrapper<Cluster>> deleteReport(@PathVariable("id") Long id) {
			
			ResponseWrapper<Cluster> responseStatus = new ResponseWrapper<Cluster>();
		try {
			clusterService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete cluster sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
		}
		
		
		/**
		 * Handles GET /{id}: the id binds to a primitive long, and a missing cluster returns FAIL
		 * early, before init is reached.
		 */
		@RequestMapping(value = "/{id}", method = RequestMethod.GET)
		public ResponseEntity<ResponseWrapper<Cluster>> changeCluster(@PathVariable("id") long clusterId) {

			ResponseWrapper<Cluster> responseStatus = new ResponseWrapper<Cluster>();
			try {
				Cluster cluster = clusterService.findById(clusterId);
				if (cluster == null) {
					responseStatus.setStatus(ResponseStatus.FAIL);
					responseStatus.setMessage("No data found.");
					return ResponseEntity.ok(responseStatus);
				}
				// An exception from init lands in the catch below, so a found cluster can still
				// produce FAIL.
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
		 * Handles GET /{id}/hosts/all: here the id stays a String and goes unconverted to
		 * hostService.findByCluster, unlike the long used by changeCluster.
		 */
		@RequestMapping(value = "/{id}/hosts/all", method = RequestMethod.GET)
		public ResponseEntity<ResponseWrapper<List<Host>>> getHosts(@PathVariable("id") String clusterId) throws Exception {
			
			ResponseWrapper<List<Host>> responseStatus = new ResponseWrapper<List<Host>>();

			try {
				List<Host> info = hostService.findByCluster(clusterId);

				// An empty host list becomes FAIL, the same rule as getKafkaPerfTestDetail.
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
		 * Handles GET /{id}/services/all: same flow as getHosts, but it queries serviceService,
		 * and an empty result is also FAIL.
		 */
		@RequestMapping(value = "/{id}/services/all", method = RequestMethod.GET)
		public ResponseEntity<ResponseWrapper<List<Service>>> getServices(@PathVariable("id") String clusterId) throws Exception {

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
