/*
 * Exposes REST endpoints under /api/restproxy to create, update, list, fetch, delete and change
 * the status of RestProxy records, and to list a service's versions as History entries. Creating a
 * record also stores a DockerProperties row built from PraserService defaults and linked by
 * restProxyId and clusterId. Deleting looks that row up by the same pair and removes it along with
 * the record. Every handler returns HTTP 200 with a ResponseWrapper whose status and message carry
 * the outcome. Exceptions caught inside a handler become a FAIL status whose message is the
 * exception message plus a trailing period.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.History;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.RestProxy;
import com.quatalix.edp.streams.designer.model.ServiceStatus;
import com.quatalix.edp.streams.designer.service.DockerPropertiesService;
import com.quatalix.edp.streams.designer.service.PraserService;
import com.quatalix.edp.streams.designer.service.RestProxyService;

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
@RequestMapping("/api/restproxy")
public class RestProxyController {

    /**
     * Persists and queries RestProxy rows by id, cluster, service id and version.
     */
    @Autowired
    private RestProxyService restProxyService;
    /**
     * Holds the DockerProperties row that save creates for each new RestProxy and that delete
     * removes.
     */
    @Autowired
    private DockerPropertiesService dockerPropertiesService;
    /**
     * Builds the default DockerProperties in save and the properties file text for each History
     * entry in getAllVersion.
     */
    @Autowired
    private PraserService service;

    /**
     * Creates a new RestProxy plus its DockerProperties row; the created and modified timestamps
     * are set before the try, so both carry the time of this request.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<RestProxy>> save(
            @RequestBody RestProxy restProxy) {
        ResponseWrapper<RestProxy> responseStatus = new ResponseWrapper<>();
        restProxy.setCreated(new Date());
        restProxy.setModified(new Date());
        try {
            // A new record starts as a DRAFT at version 1, overriding whatever status or version
            // the client sent.
            restProxy.setStatus(ServiceStatus.DRAFT.toString());
            restProxy.setVersion(1L);
            // The first save yields the generated id, which serviceId then copies so later
            // versions of this service can be grouped by it; for example id 7 gives serviceId 7,
            // and the second save writes that value, with its return value left unused.
            RestProxy data = restProxyService.save(restProxy);
            data.setServiceId(data.getId());
            restProxyService.save(data);
            // The properties row is tied to the record through restProxyId and clusterId, the same
            // pair delete searches by, and its key joins the prefix with the id, so id 7 gives
            // rest-proxy7.
            DockerProperties properties = service.createDeafultProperties();
            properties.setRestProxyId(data.getId());
            properties.setClusterId(data.getClusterId());
            properties.setKey("rest-proxy"+data.getId());
            dockerPropertiesService.save(properties);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save RestProxy sucessfully");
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
     * Saves the body as sent: unlike save it sets no timestamps, status or version and creates no
     * DockerProperties row, so the client must supply those fields itself.
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<RestProxy>> update(
            @RequestBody RestProxy restProxy) {
        ResponseWrapper<RestProxy> responseStatus = new ResponseWrapper<>();
        try {
        	RestProxy data = restProxyService.save(restProxy);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update RestProxy  sucessfully");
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
     * Lists all RestProxy rows; an empty result is reported as FAIL with "No data found." rather
     * than as SUCCESS with an empty list, so callers must read FAIL as possibly meaning nothing is
     * stored.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<RestProxy>>> getAll()
            throws Exception {
        ResponseWrapper<List<RestProxy>> responseStatus = new ResponseWrapper<>();
        try {
            List<RestProxy> data = restProxyService.findAll();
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
     * Matches only requests whose Accept header is application/json; a null result from the
     * service yields FAIL, and a caught exception fills both message and detailedMessage with the
     * same text.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<RestProxy>> getById(
            @PathVariable long id) {
        ResponseWrapper<RestProxy> response = new ResponseWrapper<>();
        try {
        	RestProxy restProxy = restProxyService.findById(id);
            if (restProxy != null) {
                response.setData(restProxy);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("RestProxy founds");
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
     * Deletes by restProxyId; clusterId only narrows the DockerProperties lookup, not which
     * RestProxy is removed.
     */
    @RequestMapping(method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<RestProxy>> delete(
    		@RequestParam("clusterId") long clusterId,@RequestParam("restProxyId")long restProxyId) {
        ResponseWrapper<RestProxy> responseStatus = new ResponseWrapper<>();
        try {
        	// The properties row is fetched before the record is deleted, and a missing row is
        	// skipped, so the call still reports SUCCESS when only the RestProxy existed.
        	DockerProperties properties = dockerPropertiesService.findByRestProxyIdAndClusterId(restProxyId, clusterId);
        	restProxyService.deleteById(restProxyId);
        	if (properties != null) {
        		dockerPropertiesService.deleteById(properties.getId());
        	}
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete ksql sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
    /**
     * Sets status, comment and lastApprovedDate (to now) on the row whose own id equals serviceId
     * within the given cluster; the status text is stored as sent, with no check against
     * ServiceStatus values.
     */
    @RequestMapping(value = "/status",method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<RestProxy>> chnageStatus(@RequestParam("status")String status,@RequestParam("clusterId")long clusterId,@RequestParam("serviceId")long serviceId,@RequestParam("comment")String comment) {
        ResponseWrapper<RestProxy> responseStatus = new ResponseWrapper<>();
        try {
        	RestProxy data = restProxyService.findByIdAndClusterId(serviceId, clusterId);
            // No row for that id and cluster leaves everything unchanged and returns FAIL.
            if (data != null) {
            	data.setStatus(status);
            	data.setLastApprovedDate(new Date());
            	data.setComment(comment);
            	restProxyService.save(data);
                responseStatus.setData(restProxyService.save(data));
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
     * Fetches the one row matching version, serviceId and clusterId, for example version 2 of
     * service 7 in cluster 1; a null result gives FAIL.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/get")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<RestProxy>> getByIdVersion(
            @RequestParam("version") long version,@RequestParam("serviceId") long serviceId,@RequestParam("clusterId")long clusterId) {
        ResponseWrapper<RestProxy> response = new ResponseWrapper<>();
        try {
        	RestProxy restProxy = restProxyService.findByVersionAndServiceIdAndClusterId(version, serviceId,clusterId);
            if (restProxy != null) {
                response.setData(restProxy);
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
     * Turns each RestProxy row of a service in a cluster into a History entry, including the
     * generated properties file text, to build its version list.
     */
    @RequestMapping(value = "/versions",method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<History>>> getAllVersion(@RequestParam("clusterId")long clusterId,@RequestParam("serviceId")long serviceId)
            throws Exception {
        ResponseWrapper<List<History>> responseStatus = new ResponseWrapper<>();
        try {
            List<RestProxy> data = restProxyService.findByServiceIdAndClusterId(serviceId,clusterId);
            List<History> Versionhistory = new ArrayList<>();
            for (RestProxy restProxy : data) {
                History history = new History();
                history.setCreated(restProxy.getCreated());
                history.setModified(restProxy.getModified());
                history.setCreatedBy(restProxy.getCreatedBy());
                history.setLastApprovedDate(restProxy.getLastApprovedDate());
                // History's serviceId receives the row's own id, not its serviceId, so each entry
                // points at one concrete version that getById or the status endpoint can address.
                history.setServiceId(restProxy.getId());
                history.setComment(restProxy.getComment());
                history.setStatus(restProxy.getStatus());
                history.setVersion(restProxy.getVersion());
                history.setProperties(service.generatePropertiesFileData(restProxy));
                Versionhistory.add(history);
            }
            // An empty lookup leaves the history list empty and reports FAIL rather than SUCCESS.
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
