/*
 * Serves REST endpoints under /api/connect that keep Connect records in versions. A new record is
 * saved as a DRAFT at version 1, and a paired DockerProperties record is linked to it by connect
 * id and cluster id. The other endpoints update records, list them, look them up, change their
 * status, delete them and build a version history. Versions of one service share a serviceId: save
 * copies the first record's id into it, while the version and history lookups filter on it. Every
 * handler answers HTTP 200 with a ResponseWrapper, and any exception becomes a FAIL status
 * carrying the exception message.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.model.Connect;
import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.History;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.ServiceStatus;
import com.quatalix.edp.streams.designer.service.ConnectService;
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
@RequestMapping(value = "/api/connect")
public class ConnectController {
	
    @Autowired
    private ConnectService connectService;
    
    @Autowired
    private DockerPropertiesService dockerPropertiesService;
    @Autowired
    private PraserService  service;
 
    /**
     * Saves the record, writes its id into serviceId and saves it again, then stores default
     * DockerProperties tied to the new id. If the properties step throws, the Connect is already
     * stored but the response still reports FAIL.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<Connect>> save(@RequestBody Connect connect) {

	    ResponseWrapper<Connect> responseStatus = new ResponseWrapper<Connect>();
	   // Created and modified come from two separate Date calls, so they can differ by a
	   // millisecond.
	   connect.setCreated(new Date());
	   connect.setModified(new Date());
	   
	   
	    try {
	    	 connect.setStatus(ServiceStatus.DRAFT.toString());
	    	 connect.setVersion(1l);
				Connect data = connectService.save(connect);
				 // The serviceId is copied from the id on the record returned by the first save,
				 // and the second save stores it, so version 1 of a service carries its own id as
				 // serviceId.
				 data.setServiceId(data.getId());
				 connectService.save(data);
				 // The defaults come from PraserService; only the connect id, cluster id and key
				 // are set here before saving.
				 DockerProperties  properties=service.createDeafultProperties();
				 properties.setConnectId(data.getId());
				 properties.setClusterId(data.getClusterId());
				 // The key is numbered by the new Connect's own id, so it stays unique in the
				 // cluster.
				 properties.setKey("connect"+data.getId());
				 dockerPropertiesService.save(properties);
				 if (data != null) {
					responseStatus.setData(data);
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("save Connect sucessfully");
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
     * Only modified is refreshed here; created, status, version and serviceId are taken from the
     * request body as sent, so the client must send them back unchanged to keep them.
     */
    @RequestMapping(method = RequestMethod.PUT)

	public ResponseEntity<ResponseWrapper<Connect>> update(@RequestBody Connect connect) {

	

	    ResponseWrapper<Connect> responseStatus = new ResponseWrapper<Connect>();
	   

	    try {

	    	
				connect.setModified(new Date());
				Connect data = connectService.save(connect);

				if (data != null) {
					responseStatus.setData(data);
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("Update Connect  sucessfully");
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
     * An empty result is reported as FAIL with "No data found." rather than as SUCCESS with an
     * empty list, so callers must check the status.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<Connect>>> getAll() throws Exception {

    	 ResponseWrapper<List<Connect>> responseStatus = new ResponseWrapper<List<Connect>>();
    	
    	    try {


				List<Connect> data = connectService.findAll();

				if (!data.isEmpty()) {
					responseStatus.setData(data);
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("find info");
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
     * Looks up by primary id; on an exception the message is copied into both message and
     * detailedMessage.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value="/{id}")
    @ResponseBody
    public   ResponseEntity<ResponseWrapper<Connect>> getById(@PathVariable long id) {
    	ResponseWrapper<Connect> response = new ResponseWrapper<>();
    	
	    	try {

	    		Connect Connect = connectService.findById(id);
			if (Connect != null) {

				                response.setData(Connect);
							    response.setStatus(ResponseStatus.SUCCESS);
							    response.setMessage("Connect founds");
							} else {
								response.setStatus(ResponseStatus.FAIL);
							    response.setMessage("Data stors not found");
						}

			} catch (Exception e) {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage(e.getMessage() + ".");
				response.setDetailedMessage(e.getMessage() + ".");
			}

			return ResponseEntity.ok(response);
    }
    
    
    /**
     * Removes the Connect and, if one exists, its DockerProperties found by connect id and cluster
     * id. If deleteById throws, the properties record is left in place and FAIL is returned.
     */
    @RequestMapping(method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<Connect>> delete(@RequestParam("clusterId") long clusterId,@RequestParam("connectId") long connectId) {
    	
         ResponseWrapper<Connect> responseStatus = new ResponseWrapper<Connect>();
    	    try {
    	    	DockerProperties properties=dockerPropertiesService.findByConnectIdAndClusterId(connectId, clusterId);	
    	    	
    	    	connectService.deleteById(connectId);
    	    	if (properties != null) {
    	    		dockerPropertiesService.deleteById(properties.getId());
    	    	}
    			responseStatus.setStatus(ResponseStatus.SUCCESS);
    			responseStatus.setMessage("Delete connect sucessfully");

    		} catch (Exception e) {
    			responseStatus.setStatus(ResponseStatus.FAIL);
    			responseStatus.setMessage(e.getMessage() + ".");
    		}

    		return ResponseEntity.ok(responseStatus);
    	 }
    /**
     * Picks one version of a service in a cluster: for example version=2, serviceId=7 and
     * clusterId=3 return the record saved as version 2 whose serviceId is 7.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value="/get")
    @ResponseBody
    public   ResponseEntity<ResponseWrapper<Connect>> getByIdVersion(@RequestParam("version") long version,@RequestParam("serviceId") long serviceId,@RequestParam("clusterId") long clusterId) {
    	ResponseWrapper<Connect> response = new ResponseWrapper<>();
    	
	    	try {

	    		Connect connect = connectService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
			if (connect != null) {

				                response.setData(connect);
							    response.setStatus(ResponseStatus.SUCCESS);
							    response.setMessage("Broker founds");
							} else {
								response.setStatus(ResponseStatus.FAIL);
							    response.setMessage("Data stors not found");
						}

			} catch (Exception e) {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage(e.getMessage() + ".");
				response.setDetailedMessage(e.getMessage() + ".");
			}

			return ResponseEntity.ok(response);
    }

    /**
     * The serviceId parameter is matched against the record's id through findByIdAndClusterId, not
     * against its serviceId field, so it addresses one stored version. The status string is stored
     * as given and is not checked against ServiceStatus.
     */
    @RequestMapping(value = "/status", method = RequestMethod.PUT)

	public ResponseEntity<ResponseWrapper<Connect>> chnageStatus(@RequestParam("status") String status,@RequestParam("clusterId") long clusterId,@RequestParam("serviceId")long serviceId,@RequestParam("comment") String comment) {

	

	    ResponseWrapper<Connect> responseStatus = new ResponseWrapper<Connect>();
	   

	    try {

	    	Connect data=connectService.findByIdAndClusterId(serviceId, clusterId);
				if (data != null) {
					data.setStatus(status);
					data.setComment(comment);
					// The approval date is set on every status change, whatever the new status is.
					data.setLastApprovedDate(new Date());
					connectService.save(data);
					// The data returned is the record as saved.
					responseStatus.setData(connectService.save(data));
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("Update status  sucessfully");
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
     * Turns every Connect with the given serviceId in the cluster into a History entry. The
     * entry's serviceId is set from the record's own id, so it identifies that version row, and
     * its properties text is generated per record by PraserService.
     */
    @RequestMapping(value = "/versions", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<History>>> getAllVersion(@RequestParam("clusterId") long clusterId,@RequestParam("serviceId") long serviceId) throws Exception {

    	 ResponseWrapper<List<History>> responseStatus = new ResponseWrapper<List<History>>();
    	
    	    try {


				List<Connect> data = connectService.findByServiceIdAndClusterId(serviceId, clusterId);

				List<History> Versionhistory=new ArrayList<>();
				for (Connect connect:data ) {
					History history=new History();
						history.setCreated(connect.getCreated());
						history.setModified(connect.getModified());
						history.setCreatedBy(connect.getCreatedBy());
						history.setLastApprovedDate(connect.getLastApprovedDate());
						history.setServiceId(connect.getId());
						history.setStatus(connect.getStatus());
						history.setVersion(connect.getVersion());
						history.setComment(connect.getComment());
						history.setProperties(service.generatePropertiesFileData(connect));
						Versionhistory.add(history);
				
				}
				// The emptiness check runs after the loop, so no data gives FAIL even though the
				// empty history list was built.
				if (!data.isEmpty()) {
					responseStatus.setData(Versionhistory);
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("find info");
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
