/*
 * Refreshes a cluster so that each of its seven component collections holds the latest stored row
 * for every member, using one repository per component type. findLatest does the work and rewrites
 * the cluster passed in; checkHelth calls it and returns a list. Each repository here picks the
 * row with the greatest modified value for a clusterId and serviceId pair.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.codehaus.jettison.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClusterHelthCheckService {

	/**
	 * Repositories injected by Spring; each one is used only for its findLatest query.
	 */
	@Autowired
    private BrokerService brokerService;
	
	@Autowired
    private ConnectService connectService;
    
	@Autowired
    private ControlCenterService controlCenterService;
    
	@Autowired
    private KsqlService ksqlService;
	
	@Autowired
    private RestProxyService restProxyService;
    
	@Autowired
    private SchemaRegistryService schemaRegistryService;
    
	@Autowired
    private ZookeeperService zookeeperService;
		
	// Reads the cluster's latest versions; no reports are produced yet
	public List<HelthCheckReport> checkHelth(Cluster cluster) throws JSONException, IOException, ConfigurationException {

		List<HelthCheckReport> reports = new ArrayList<>();
		// The return value is discarded, but findLatest has already replaced the component sets on
		// the caller's cluster object.
		findLatest(cluster);
			
		return reports;
	}
	
	//Find lastest version for each part of Cluster
		public Cluster findLatest(Cluster cluster) {
		
			// Results are gathered in fresh sets before any setter runs, so the loops below still
			// iterate the cluster's current collections. Whether two lookups that return the same
			// row collapse into one element depends on the entity's equals and hashCode.
			HashSet<Broker> brokers = new HashSet<>();
			HashSet<Connect> connect = new HashSet<>();
			HashSet<ControlCenter> controlCenter = new HashSet<>();
			HashSet<Ksql> ksql = new HashSet<>();
			HashSet<Zookeeper> zookeeper = new HashSet<>();
			HashSet<SchemaRegistry> schemaRegistry = new HashSet<>();
			HashSet<RestProxy> restProxy = new HashSet<>();
			
			// Each lookup uses the member's own clusterId and serviceId. Two brokers that both
			// carry cluster 7 and service 3 trigger two findLatest(7, 3) calls for the same latest
			// row. A lookup with no match adds null, which a HashSet holds once.
			if (!cluster.getBroker().isEmpty()) {
				for (Broker broker: cluster.getBroker()) {
					brokers.add(brokerService.findLatest(broker.getClusterId(),broker.getServiceId()));
				}
			} 
			
			if (!cluster.getConnect().isEmpty()) {
				for (Connect connects: cluster.getConnect()) {
					connect.add(connectService.findLatest(connects.getClusterId(),connects.getServiceId()));
				}
			}
			
			if (!cluster.getControlCenter().isEmpty()) {
				for (ControlCenter data: cluster.getControlCenter()) {
					controlCenter.add(controlCenterService.findLatest(data.getClusterId(),data.getServiceId()));
				}
			}
			
			if (!cluster.getKsql().isEmpty()) {
				for (Ksql data: cluster.getKsql()) {
					ksql.add(ksqlService.findLatest(data.getClusterId(),data.getServiceId()));
				}
			}
			
			if (!cluster.getRestProxy().isEmpty()) {
				for (RestProxy data: cluster.getRestProxy()) {
					restProxy.add(restProxyService.findLatest(data.getClusterId(),data.getServiceId()));
				}
			}
			
			if (!cluster.getSchemaRegistry().isEmpty()) {
				for (SchemaRegistry data: cluster.getSchemaRegistry()) {
					schemaRegistry.add(schemaRegistryService.findLatest(data.getClusterId(),data.getServiceId()));
				}
			}
			
			if (!cluster.getZookeeper().isEmpty()) {
				for (Zookeeper data: cluster.getZookeeper()) {
					zookeeper.add(zookeeperService.findLatest(data.getClusterId(),data.getServiceId()));
				}
			}
			// All seven collections are swapped for the new sets on the same object; a component
			// type with no members ends up as an empty set.
			cluster.setBroker(brokers);
			cluster.setConnect(connect);
			cluster.setKsql(ksql);
			cluster.setControlCenter(controlCenter);
			cluster.setZookeeper(zookeeper);
			cluster.setRestProxy(restProxy);
			cluster.setSchemaRegistry(schemaRegistry);
			
			// Returns the argument itself, so the caller and this method share the changed
			// instance.
			return cluster;
	}

}
