/*
 * Routes a component object to a health check by its runtime type, and fetches stored component
 * versions by a type string. checkHelth first brings the cluster to its latest component rows
 * through ClusterHelthCheckService, then hands Zookeeper input, together with that cluster, to
 * CheckZookeeper. getEntityInstance picks one of seven repositories by name and fetches a single
 * row by version, service and cluster.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.Broker;
import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.Connect;
import com.quatalix.edp.streams.designer.model.ControlCenter;
import com.quatalix.edp.streams.designer.model.HelthCheckReport;
import com.quatalix.edp.streams.designer.model.Ksql;
import com.quatalix.edp.streams.designer.model.RestProxy;
import com.quatalix.edp.streams.designer.model.SchemaRegistry;
import com.quatalix.edp.streams.designer.model.Zookeeper;
import com.quatalix.edp.streams.healthcheck.CheckZookeeper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.codehaus.jettison.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ServiceHelthCheckService {

	@Autowired
    private BrokerService brokerService;
	
	@Autowired
	private ClusterService clusterService;
	
	@Autowired
    private ConnectService connectService;
    
	@Autowired
    private ControlCenterService controlCenterService;
    
	@Autowired
	private DockerPropertiesService dockerPropertiesService;
	
	@Autowired
    private KsqlService ksqlService;
	
	@Autowired
    private RestProxyService proxyService;
    
	@Autowired
    private SchemaRegistryService schemaRegistryService;
    
	@Autowired
    private ZookeeperService zookeeperService;
		
	/**
	 * Builds the report set for Zookeeper input.
	 */
	@Autowired
	private CheckZookeeper checkZookeeper;
	
	/**
	 * Supplies findLatest, which rewrites the cluster passed to checkHelth.
	 */
	@Autowired
	private  ClusterHelthCheckService clusterHelthCheckService;
	
	
	// Health check a single service against the cluster's latest versions; only Zookeeper produces reports
	public Set<HelthCheckReport> checkHelth(Object object, Cluster cluster) throws JSONException, IOException, ConfigurationException {

		Set<HelthCheckReport> reports = new HashSet<>();
		// latestCluster is the same object as cluster, now holding the latest rows.
		Cluster latestCluster = clusterHelthCheckService.findLatest(cluster);
		new Random();
		// The test calls isInstance on the argument's runtime class with a fresh entity, so it
		// passes when that class is Zookeeper or a supertype of it. A null argument throws
		// NullPointerException here.
		if(object.getClass().isInstance(new Zookeeper())) {
			Zookeeper zookeeper = (Zookeeper) object;
			reports = checkZookeeper.zookeeperHelthReport(zookeeper,latestCluster);
		}else if(object.getClass().isInstance(new Broker())) {
			Broker broker = (Broker) object;
			
		}else if(object.getClass().isInstance(new ControlCenter())) {
			ControlCenter center = (ControlCenter) object;
			
		}else if(object.getClass().isInstance(new Ksql())) {
			Ksql ksql = (Ksql) object;
			
		}else if(object.getClass().isInstance(new RestProxy())) {
			RestProxy proxy = (RestProxy) object;
			
		}else if(object.getClass().isInstance(new SchemaRegistry())) {
			SchemaRegistry registry = (SchemaRegistry) object;
			
		}else if(object.getClass().isInstance(new Connect())) {
			Connect connect = (Connect) object;
			
		}
		
		// Input that matches no branch returns the empty set created above.
		return reports;
	}
	
	//Get entity instance of HealthCheck service per cluster and version
		@SuppressWarnings({ "null", "unchecked" })
		public <Any> Any getEntityInstance(long clusterId, String type, long serviceId,
        long version) throws IOException {
			// The type string must match one of seven names exactly, including case. Any other
			// string leaves instance null, and a null type throws NullPointerException.
			Object instance = null;
			if(type.equals("zookeeper")) {
				// Example: getEntityInstance(7, "zookeeper", 3, 2) calls
				// findByVersionAndServiceIdAndClusterId(2, 3, 7), which reverses the argument
				// order.
				instance = zookeeperService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
			}else if(type.equals("broker")) {
				instance= brokerService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
			}else if(type.equals("controlCenter")) {
				instance= controlCenterService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
			}else if(type.equals("ksql")) {
				instance= ksqlService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
			}else if(type.equals("restProxy")) {
				instance= proxyService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
			}else if(type.equals("schemaRegistry")) {
				instance= schemaRegistryService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
			}else if(type.equals("connect")) {
				instance= connectService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
			}
			// The cast to Any is unchecked and erased, so a wrong target type fails with
			// ClassCastException at the caller's assignment rather than here.
			return (Any) instance;
		}
}
