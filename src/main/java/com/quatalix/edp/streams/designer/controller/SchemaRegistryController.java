/*
 * Exposes REST endpoints under /api/schemaregistry to create, update, list, fetch, delete and
 * change the status of SchemaRegistry records, and to list a service's versions as History
 * entries. Creating a record also saves a DockerProperties row from PraserService defaults, linked
 * through schemaRegistryId and clusterId. Deletion finds that row by the same pair and removes it
 * after the record. Handlers answer with HTTP 200 and a ResponseWrapper whose status and message
 * carry the outcome. Exceptions caught inside a handler turn into FAIL with the exception message
 * and a trailing period.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.History;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.SchemaRegistry;
import com.quatalix.edp.streams.designer.model.ServiceStatus;
import com.quatalix.edp.streams.designer.service.DockerPropertiesService;
import com.quatalix.edp.streams.designer.service.PraserService;
import com.quatalix.edp.streams.designer.service.SchemaRegistryService;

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
@RequestMapping("/api/schemaregistry")
public class SchemaRegistryController {

    /**
     * Persists and looks up SchemaRegistry rows by id, cluster, service id and version.
     */
    @Autowired
    private SchemaRegistryService schemaRegistryService;
    
    /**
     * Stores the DockerProperties row paired with each SchemaRegistry; save creates it and delete
     * removes it.
     */
    @Autowired
    private DockerPropertiesService dockerPropertiesService;
    
    /**
     * Supplies default DockerProperties for save and renders the properties file text attached to
     * each History entry.
     */
    @Autowired
    private PraserService service;

    /**
     * Creates a SchemaRegistry and its DockerProperties row; created and modified are stamped with
     * the same request time before the try block.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<SchemaRegistry>> save(
            @RequestBody SchemaRegistry schemaRegistry) {
        ResponseWrapper<SchemaRegistry> responseStatus = new ResponseWrapper<>();
        schemaRegistry.setCreated(new Date());
        schemaRegistry.setModified(new Date());
        try {
        	// Whatever status and version the client sent, a new record is stored as a DRAFT at
        	// version 1.
        	schemaRegistry.setStatus(ServiceStatus.DRAFT.toString());
        	schemaRegistry.setVersion(1L);
            // The first save assigns the generated id, and serviceId copies it so every version of
            // this service can later be found by that value; for example id 12 becomes serviceId
            // 12, written by the second save, whose return value is not used.
            SchemaRegistry data = schemaRegistryService.save(schemaRegistry);
            data.setServiceId(data.getId());
            schemaRegistryService.save(data);
            // The properties row links back by schemaRegistryId and clusterId, which delete uses
            // to find it again, and its key is the prefix plus the id, so id 12 gives
            // schema-registry12.
            DockerProperties properties = service.createDeafultProperties();
            properties.setSchemaRegistryId(data.getId());
            properties.setClusterId(data.getClusterId());
            properties.setKey("schema-registry"+data.getId());
            dockerPropertiesService.save(properties);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save SchemaRegistry sucessfully");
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
     * Persists the body exactly as received: no timestamps, status or version are set and no
     * DockerProperties row is made, so the client has to send those fields.
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<SchemaRegistry>> update(
            @RequestBody SchemaRegistry schemaRegistry) {
        ResponseWrapper<SchemaRegistry> responseStatus = new ResponseWrapper<>();
        try {
           SchemaRegistry data = schemaRegistryService.save(schemaRegistry);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update SchemaRegistry  sucessfully");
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
     * Returns every SchemaRegistry row; when none exist the wrapper says FAIL with "No data
     * found." instead of SUCCESS with an empty list.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<SchemaRegistry>>> getAll()
            throws Exception {
        ResponseWrapper<List<SchemaRegistry>> responseStatus = new ResponseWrapper<>();
        try {
            List<SchemaRegistry> data = schemaRegistryService.findAll();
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
     * Mapped only for requests whose Accept header is application/json; a null lookup gives FAIL,
     * and on a caught exception both message and detailedMessage carry the same text.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<SchemaRegistry>> getById(
            @PathVariable long id) {
        ResponseWrapper<SchemaRegistry> response = new ResponseWrapper<>();
        try {
        	SchemaRegistry SchemaRegistry = schemaRegistryService.findById(id);
            if (SchemaRegistry != null) {
                response.setData(SchemaRegistry);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("SchemaRegistry founds");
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
     * Removes the SchemaRegistry by schemaRegistryId alone; clusterId is used only to find the
     * matching DockerProperties row.
     */
    @RequestMapping(method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<SchemaRegistry>> delete(
    		@RequestParam("clusterId") long clusterId,@RequestParam("schemaRegistryId")long schemaRegistryId) {
        ResponseWrapper<SchemaRegistry> responseStatus = new ResponseWrapper<>();
        try {
        	// The properties row must be read before the record is deleted; if none is found only
        	// the SchemaRegistry is removed and the result is still SUCCESS.
        	DockerProperties properties = dockerPropertiesService.findBySchemaRegistryIdAndClusterId(schemaRegistryId, clusterId);
        	schemaRegistryService.deleteById(schemaRegistryId);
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
     * Looks up the row whose own id equals serviceId in the cluster, then sets its status, comment
     * and lastApprovedDate to now; the status text is saved as given, without checking it against
     * ServiceStatus values.
     */
    @RequestMapping(value = "/status",method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<SchemaRegistry>> chnageStatus(@RequestParam("status")String status,@RequestParam("clusterId")long clusterId,@RequestParam("serviceId")long serviceId,@RequestParam("comment")String comment) {
        ResponseWrapper<SchemaRegistry> responseStatus = new ResponseWrapper<>();
        try {
        	SchemaRegistry data = schemaRegistryService.findByIdAndClusterId(serviceId, clusterId);
            // When no row matches that id and cluster, nothing is saved and FAIL is returned.
            if (data != null) {
            	data.setStatus(status);
            	data.setLastApprovedDate(new Date());
            	data.setComment(comment);
            	schemaRegistryService.save(data);
                responseStatus.setData(schemaRegistryService.save(data));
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
     * Returns the single row for a given version, serviceId and clusterId, such as version 3 of
     * service 12 in cluster 2; a null result gives FAIL.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/get")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<SchemaRegistry>> getByIdVersion(
            @RequestParam("version") long version,@RequestParam("serviceId") long serviceId,@RequestParam("clusterId")long clusterId) {
        ResponseWrapper<SchemaRegistry> response = new ResponseWrapper<>();
        try {
        	SchemaRegistry schemaRegistry = schemaRegistryService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
            if (schemaRegistry != null) {
                response.setData(schemaRegistry);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("schemaRegistry founds");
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
     * Builds the version list of one service in one cluster by mapping each matching
     * SchemaRegistry row to a History entry with its generated properties file text.
     */
    @RequestMapping(value = "/versions",method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<History>>> getAllVersion(@RequestParam("clusterId")long clusterId,@RequestParam("serviceId")long serviceId)
            throws Exception {
        ResponseWrapper<List<History>> responseStatus = new ResponseWrapper<>();
        try {
            List<SchemaRegistry> data = schemaRegistryService.findByServiceIdAndClusterId(serviceId,clusterId);
            List<History> Versionhistory = new ArrayList<>();
            for (SchemaRegistry schemaRegistry : data) {
                History history = new History();
                history.setCreated(schemaRegistry.getCreated());
                history.setModified(schemaRegistry.getModified());
                history.setCreatedBy(schemaRegistry.getCreatedBy());
                history.setComment(schemaRegistry.getComment());
                history.setLastApprovedDate(schemaRegistry.getLastApprovedDate());
                // The entry's serviceId holds the row's own id, not its serviceId, so each History
                // entry names one concrete version usable with getById or the status endpoint.
                history.setServiceId(schemaRegistry.getId());
                history.setStatus(schemaRegistry.getStatus());
                history.setVersion(schemaRegistry.getVersion());
                history.setProperties(service.generatePropertiesFileData(schemaRegistry));
                Versionhistory.add(history);
            }
            // With no rows the history list is empty, and the call reports FAIL instead of
            // SUCCESS.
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
