/*
 * Exposes REST endpoints under /api/cluster to create, update, list, fetch and delete clusters
 * through ClusterService. The latest endpoint loads a cluster and passes it to findLatest.
 * findLatest replaces each of the cluster's seven component sets with the results of each
 * component service's findLatest, called per listed item with its clusterId and serviceId.
 * Deleting a cluster first removes every docker-properties record with that cluster id, and only
 * then the cluster itself. Each handler returns HTTP 200, with success or failure, including
 * caught exceptions, carried in the wrapper's status and message.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.model.Broker;
import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.Connect;
import com.quatalix.edp.streams.designer.model.ControlCenter;
import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.Ksql;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.RestProxy;
import com.quatalix.edp.streams.designer.model.SchemaRegistry;
import com.quatalix.edp.streams.designer.model.Zookeeper;
import com.quatalix.edp.streams.designer.service.BrokerService;
import com.quatalix.edp.streams.designer.service.ClusterService;
import com.quatalix.edp.streams.designer.service.ConnectService;
import com.quatalix.edp.streams.designer.service.ControlCenterService;
import com.quatalix.edp.streams.designer.service.DockerPropertiesService;
import com.quatalix.edp.streams.designer.service.KsqlService;
import com.quatalix.edp.streams.designer.service.RestProxyService;
import com.quatalix.edp.streams.designer.service.SchemaRegistryService;
import com.quatalix.edp.streams.designer.service.ZookeeperService;

import java.util.Date;
import java.util.HashSet;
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
@RequestMapping("/api/cluster")
public class ClusterController {

	
	/**
	 * The seven component services below are used only by findLatest; brokerService serves the
	 * broker set.
	 */
	@Autowired
	private BrokerService brokerService ;
	@Autowired
	private ClusterService clusterService ;
	@Autowired
	private ConnectService connectService ;
	@Autowired
	private ControlCenterService controlCenterService ;
	@Autowired
	private KsqlService ksqlService ;
	@Autowired
	private RestProxyService restProxyService ;
	@Autowired
	private SchemaRegistryService schemaRegistryService ;
	@Autowired
	private ZookeeperService zookeeperService ;
	@Autowired
	private DockerPropertiesService dockerPropertiesService ;
	
	/**
	 * Sets created and modified to the current time before saving, replacing any values sent in
	 * the body.
	 */
	@RequestMapping(   method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Cluster>> save(@RequestBody Cluster Cluster ) {
		ResponseWrapper<Cluster> responseStatus = new ResponseWrapper();
		
		Cluster.setCreated(new Date());
		Cluster.setModified(new Date());
		try {
			Cluster data = clusterService.save(Cluster);
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Cluster sucessfully");
			}  else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
			
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Unlike save, update sets no timestamps; the body goes to clusterService.save as received.
	 */
	@RequestMapping(   method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Cluster>> update(@RequestBody Cluster Cluster) {
		ResponseWrapper<Cluster> responseStatus = new ResponseWrapper();
		
		try {
			Cluster data = clusterService.save(Cluster);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Cluster  sucessfully");
			}  else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Failed to Update");
			}
			
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * An empty cluster list is reported as FAIL with "No data found." instead of as a successful
	 * empty list.
	 */
	@RequestMapping( method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Cluster>>> getAll() throws Exception {
		ResponseWrapper<List<Cluster>> responseStatus = new ResponseWrapper();
	
		try {
			List<Cluster> data = clusterService.findAll() ;
			if (!data.isEmpty()) {
				responseStatus.setData(data );
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET , value = "latest/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Cluster>> getLatestServices(@PathVariable long id) {
		ResponseWrapper<Cluster> response = new ResponseWrapper<>();
        try {
        	Cluster cluster = clusterService.findById(id);
        	// findLatest runs before the null check. If findById returns null, findLatest throws
        	// on cluster.getBroker(), and the catch reports FAIL instead of reaching the not-found
        	// branch.
        	cluster = findLatest(cluster) ;
            if (cluster != null) {
            	response.setData(cluster);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Cluster founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
        	 response.setStatus(ResponseStatus.FAIL);
             response.setMessage(e.getMessage()+".");
             response.setDetailedMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(response);
	} 
	
	
	/**
	 * Returns the cluster as stored, without replacing its component sets with their latest
	 * versions.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET , value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Cluster>> getById(@PathVariable long id) {
		ResponseWrapper<Cluster> response = new ResponseWrapper<>();
        try {
        	Cluster Cluster = clusterService.findById(id);
            if (Cluster != null) {
            	response.setData(Cluster);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Cluster founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
        	 response.setStatus(ResponseStatus.FAIL);
             response.setMessage(e.getMessage()+".");
             response.setDetailedMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(response);
	} 

	
	@RequestMapping(value = "/{id}",  method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Cluster>> delete(@PathVariable("id") long id) {
		ResponseWrapper<Cluster> responseStatus = new ResponseWrapper();
		try {
			// Docker properties are deleted one at a time by their own id before the cluster row
			// is deleted. For example, a cluster with three brokers that each got properties when
			// created leads to three property deletions first.
			List<DockerProperties> properties = dockerPropertiesService.findByClusterId(id) ;
			for(DockerProperties property : properties ) {
				dockerPropertiesService.deleteById(property.getId());
			}
			clusterService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Cluster sucessfully");
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Rebuilds all seven component sets from scratch. Each listed component adds whatever its
	 * service's findLatest returns for that component's clusterId and serviceId, so two stored
	 * versions of one service both trigger the same lookup. The cluster passed in is changed in
	 * place and also returned.
	 */
	public Cluster findLatest(Cluster cluster) {
		HashSet<Broker> brokers = new HashSet<Broker>() ;
		HashSet<Connect> connect = new HashSet<Connect>() ;
		HashSet<ControlCenter> controlCenter = new HashSet<ControlCenter>() ;
		HashSet<Ksql> ksql = new HashSet<Ksql>() ;
		HashSet<Zookeeper> zookeeper = new HashSet<Zookeeper>() ;
		HashSet<SchemaRegistry> schemaRegistry = new HashSet<SchemaRegistry>() ;
		HashSet<RestProxy> restProxy = new HashSet<RestProxy>() ;
		
		// A null set from a getter would throw here. An empty set skips the loop and leaves an
		// empty replacement set.
		if(!cluster.getBroker().isEmpty()){
			for(Broker broker : cluster.getBroker()) {
				// The HashSet merges results only when they are equal under equals and hashCode. A
				// null result from findLatest is kept as a single null entry.
				brokers.add(brokerService.findLatest(broker.getClusterId(), broker.getServiceId())) ;
			}
		}
		
		if(!cluster.getConnect().isEmpty()){
			for(Connect connects : cluster.getConnect()) {
				connect.add(connectService.findLatest(connects.getClusterId(), connects.getServiceId())) ;
			}
		}
		
		if(!cluster.getControlCenter().isEmpty()){
			for(ControlCenter data : cluster.getControlCenter()) {
				controlCenter.add(controlCenterService.findLatest(data.getClusterId(), data.getServiceId())) ;
			}
		}
		
		if(!cluster.getKsql().isEmpty()){
			for(Ksql data : cluster.getKsql()) {
				ksql.add(ksqlService.findLatest(data.getClusterId(), data.getServiceId())) ;
			}
		}
		
		if(!cluster.getRestProxy().isEmpty()){
			for(RestProxy data : cluster.getRestProxy()) {
				restProxy.add(restProxyService.findLatest(data.getClusterId(), data.getServiceId())) ;
			}
		}
		
		if(!cluster.getSchemaRegistry().isEmpty()){
			for(SchemaRegistry data : cluster.getSchemaRegistry()) {
				schemaRegistry.add(schemaRegistryService.findLatest(data.getClusterId(), data.getServiceId())) ;
			}
		}
		
		if(!cluster.getZookeeper().isEmpty()){
			for(Zookeeper data : cluster.getZookeeper()) {
				zookeeper.add(zookeeperService.findLatest(data.getClusterId(), data.getServiceId())) ;
			}
		}
		
		
		// All seven sets are replaced, including ones that were empty, so the returned cluster
		// holds only the looked-up entries.
		cluster.setBroker(brokers);
		cluster.setConnect(connect);
		cluster.setKsql(ksql);
		cluster.setControlCenter(controlCenter);
		cluster.setZookeeper(zookeeper);
		cluster.setRestProxy(restProxy);
		cluster.setSchemaRegistry(schemaRegistry);
		
		return cluster ;
		
	}
	

	
	
}
