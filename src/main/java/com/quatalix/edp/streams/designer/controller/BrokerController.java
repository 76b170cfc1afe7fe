/*
 * Exposes REST endpoints under /api/broker that create, update, re-status, list versions of, fetch
 * and delete broker records, storing them through BrokerService and keeping side records in
 * DockerPropertiesService. Creating a broker does several things in order: it derives the host
 * from the cluster's current broker count, fills settings through TestBroker, and saves twice so
 * the record's serviceId equals its own id. It then stores default docker properties keyed by that
 * host. The versions and get endpoints group broker rows by serviceId and clusterId. Each handler
 * returns HTTP 200 and reports success or failure, including caught exceptions, through the
 * wrapper's status and message.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.app.TestBroker;
import com.quatalix.edp.streams.designer.model.Broker;
import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.History;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.ServiceStatus;
import com.quatalix.edp.streams.designer.service.BrokerService;
import com.quatalix.edp.streams.designer.service.ClusterService;
import com.quatalix.edp.streams.designer.service.DockerPropertiesService;
import com.quatalix.edp.streams.designer.service.PraserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/broker")
public class BrokerController {
	
	/**
	 * Stores and queries broker rows, and also counts a cluster's brokers when a new one is named.
	 */
	@Autowired
	private BrokerService brokerService ;
	
	/**
	 * Supplies default docker properties for a new broker and renders a broker's properties text
	 * for each version history entry.
	 */
	@Autowired 
	private PraserService service ;

	@Autowired 
	private ClusterService clusterService ;
	
	@Autowired
	private DockerPropertiesService dockerPropertiesService ;
	
	/**
	 * Fills broker, metrics-reporter and security settings from the owning cluster before the
	 * broker is first saved.
	 */
	@Autowired
	private TestBroker testBroker ;
	
	@RequestMapping(   method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Broker>> save(@RequestBody Broker broker ) {

		ResponseWrapper<Broker> responseStatus = new ResponseWrapper();
		broker.setCreated(new Date());
		broker.setModified(new Date());
		// The cluster is looked up by the id in the request body. An unknown id yields null, so
		// the next call to cluster.getId() throws inside the try and the response carries FAIL
		// with that exception's message.
		Cluster cluster = clusterService.findById(broker.getClusterId()).orElse(null) ;
		
		try {
			// The host is "broker" plus one more than the cluster's stored broker count. For
			// example, a cluster with two stored brokers gives "broker3". The count is read before
			// this broker is saved, so it does not include the new broker.
			broker.setHost("broker"+(brokerService.findByClusterId(cluster.getId()).size()+1));
			// The port is always set to 9092, replacing any value sent in the body.
			broker.setPort(9092);
			broker.setClusterId(cluster.getId());
			
			// These three calls get both the cluster and the partly filled broker, after host,
			// port and cluster id are set but before status and version are set and before the
			// first save.
			testBroker.fillBroker(cluster, broker);
			testBroker.fillMetricsReporter(cluster, broker);
			testBroker.fillSecurity(cluster, broker);
			
			// A new broker starts as DRAFT at version 1.
			broker.setStatus(ServiceStatus.DRAFT.toString());
			broker.setVersion(1L);
			// The first save assigns the id. serviceId is then set to that id and the record is
			// saved again, so this row heads the group that versions and get look up by serviceId
			// and clusterId.
			Broker data = brokerService.save(broker);
			data.setServiceId(data.getId());
			brokerService.save(data);
			
			// The default docker properties are linked to the new broker by its id and cluster and
			// keyed by its host name, for example "broker3". Delete later finds them by broker id
			// and cluster id.
			DockerProperties properties = service.createDeafultProperties() ;
			properties.setBrokerId(data.getId()) ;
			properties.setClusterId(data.getClusterId());
			properties.setKey(data.getHost());
			dockerPropertiesService.save(properties) ;
			
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Broker sucessfully");
			}  else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
			
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// The message is the exception's message with a period appended.
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	
	/**
	 * Unlike save, update sets no timestamps, host, port, status or version; the body is passed to
	 * brokerService.save as received.
	 */
	@RequestMapping(   method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Broker>> update(@RequestBody Broker Broker) {
		ResponseWrapper<Broker> responseStatus = new ResponseWrapper();
		
		try {
			Broker data = brokerService.save(Broker);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Broker  sucessfully");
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
	 * The serviceId parameter is passed to the lookup as the record id, together with clusterId,
	 * so this updates one specific row. It sets status, comment and the approval date to now.
	 */
	@RequestMapping(value = "/status",  method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Broker>>  chnageStatus (
			@RequestParam(value = "status") String status ,
			@RequestParam(value = "clusterId") long clusterId ,
			@RequestParam(value = "serviceId") long serviceId,
			@RequestParam(value = "comment") String comment
			) {
		ResponseWrapper<Broker> responseStatus = new ResponseWrapper();
		
		try {
			Broker data = brokerService.findByIdAndClusterId(serviceId, clusterId);
			
			if (data != null) {
				data.setStatus(status);
				data.setComment(comment);
				data.setLastApprovedDate(new Date());
				brokerService.save(data);
				responseStatus.setData(brokerService.save(data));
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update status  sucessfully");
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
	 * Builds one History entry per broker row that shares serviceId and clusterId. Each entry's
	 * serviceId is set to that row's own id, and its properties text comes from
	 * generatePropertiesFileData.
	 */
	@RequestMapping(value = "/versions", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<History>>> getAllVersion(
			@RequestParam(value = "clusterId") long clusterId ,
			@RequestParam(value = "serviceId") long serviceId) throws Exception {
		ResponseWrapper<List<History>> responseStatus = new ResponseWrapper();

		try {
			List<Broker> data = brokerService.findByServiceIdAndClusterId(serviceId, clusterId);
			List<History > Versionhistory = new ArrayList<>() ;
			for (Broker broker : data) {
				History history = new History() ;
				history.setCreated(broker.getCreated());
				history.setModified(broker.getModified());
				history.setCreatedBy(broker.getCreatedBy());
				history.setLastApprovedDate(broker.getLastApprovedDate());
				history.setServiceId(broker.getId());
				history.setStatus(broker.getStatus());
				history.setVersion(broker.getVersion());
				history.setProperties(service.generatePropertiesFileData(broker));
				history.setComment(broker.getComment());
				Versionhistory.add(history) ;
			}
			// An empty result is reported as FAIL with no data attached, not as SUCCESS with an
			// empty list.
			if (!data.isEmpty()) {
				responseStatus.setData(Versionhistory );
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
	
	/**
	 * Returns the single broker row matching version, serviceId and clusterId together; a null
	 * result gives FAIL.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET , value = "/get")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Broker>> getByIdVersion(
			@RequestParam(value = "version") long version ,
			@RequestParam(value = "serviceId") long serviceId ,
			@RequestParam(value = "clusterId") long clusterId 
			 ) {
		ResponseWrapper<Broker> response = new ResponseWrapper<>();
        try {
        	Broker Broker = brokerService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
            if (Broker != null) {
            	response.setData(Broker);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Broker founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
        	 response.setStatus(ResponseStatus.FAIL);
             response.setMessage(e.getMessage()+".");
             // The exception message is copied into both message and detailedMessage.
             response.setDetailedMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(response);
	} 
	
	/**
	 * Looks up by primary id only, with no cluster or version filter.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET , value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<Broker>> getById(@PathVariable long id) {
		ResponseWrapper<Broker> response = new ResponseWrapper<>();
		
        try {
        	Broker broker = brokerService.findById(id);
            if (broker != null) {
            	response.setData(broker);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Broker founds");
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

	@RequestMapping(   method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Broker>> delete(@RequestParam("clusterId") long clusterId , @RequestParam("brokerId") long brokerId) {
		ResponseWrapper<Broker> responseStatus = new ResponseWrapper();
		
		try {
			// The properties are looked up before the broker is deleted, and removed only if one
			// was found, so a broker without docker properties still reports success. Only the row
			// with brokerId is deleted; other rows sharing its serviceId are not touched by this
			// call.
			DockerProperties properties = dockerPropertiesService.findByBrokerIdAndClusterId(brokerId,clusterId);
			brokerService.deleteById(brokerId);
			if (properties != null) {
				dockerPropertiesService.deleteById(properties.getId());
			}
			
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Broker sucessfully");
		}catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	
}
