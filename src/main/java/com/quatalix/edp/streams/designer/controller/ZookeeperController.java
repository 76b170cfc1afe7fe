/*
 * Exposes REST endpoints under /api/zookeeper for creating, updating, listing, deleting,
 * versioning and changing the status of Zookeeper records that belong to a cluster. Each handler
 * delegates persistence to ZookeeperService and wraps the outcome in a ResponseWrapper. Every
 * handler returns HTTP 200, with success or failure and any exception message carried in the
 * wrapper's status and message. Creating a record also creates a linked DockerProperties row keyed
 * by zookeeperId and clusterId, and deleting removes that row again. Versions of one service are
 * grouped by serviceId, which a new record takes from its own generated id.
 */
package com.quatalix.edp.streams.designer.controller;

import com.quatalix.edp.streams.designer.app.TestZookeeper;
import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.History;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.ServiceStatus;
import com.quatalix.edp.streams.designer.model.Zookeeper;
import com.quatalix.edp.streams.designer.service.ClusterService;
import com.quatalix.edp.streams.designer.service.DockerPropertiesService;
import com.quatalix.edp.streams.designer.service.PraserService;
import com.quatalix.edp.streams.designer.service.ZookeeperService;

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
@RequestMapping(value = "/api/zookeeper")
public class ZookeeperController {
    @Autowired
    private ZookeeperService zookeeperService;

    @Autowired
    private DockerPropertiesService dockerPropertiesService;
    /**
     * Supplies the default DockerProperties for a new Zookeeper and renders each record's
     * properties-file text for the version history.
     */
    @Autowired
    private PraserService service;

    @Autowired
    private TestZookeeper testZookeeper;
    @Autowired
    private ClusterService clusterService;

    /**
     * Creates a Zookeeper for the cluster named by clusterId in the body and adds its Docker
     * properties row. It overwrites any host, port, status, version and timestamps the client
     * sent.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<Zookeeper>> save(@RequestBody Zookeeper zookeeper) {
        ResponseWrapper<Zookeeper> responseStatus = new ResponseWrapper<>();
        zookeeper.setCreated(new Date());
        zookeeper.setModified(new Date());

        try {

            // When no cluster has this id, cluster is null and the next line throws. The catch
            // then reports FAIL with that exception's message, and nothing is saved.
            Cluster cluster = clusterService.findById(zookeeper.getClusterId()).orElse(null);
            // Host is numbered from the cluster's current Zookeeper count, so with two already
            // present this one becomes zookeeper3. Port is fixed at 2181, the usual Zookeeper
            // client port.
            zookeeper.setHost("zookeeper" + (zookeeperService.findByClusterId(cluster.getId()).size() + 1));
            zookeeper.setPort(2181);
            testZookeeper.fillBasicProperties(cluster, zookeeper);


            // Every new record starts as a DRAFT at version 1. Later status changes go through the
            // /status endpoint.
            zookeeper.setStatus(ServiceStatus.DRAFT.toString());
            zookeeper.setVersion(Long.valueOf(1));

            // The first save assigns the id. The record then takes that id as its serviceId and is
            // saved again, so getAllVersion can later find its versions under that serviceId.
            Zookeeper data = zookeeperService.save(zookeeper);
            data.setServiceId(data.getId());
            zookeeperService.save(data);
            DockerProperties properties = service.createDeafultProperties();
            properties.setZookeeperId(data.getId());
            properties.setClusterId(data.getClusterId());
            // Counted after the save, so when the new record is included the key matches its host
            // name, for example zookeeper3 for the cluster's third Zookeeper.
            properties.setKey("zookeeper" + zookeeperService.findByClusterId(data.getClusterId()).size());

            dockerPropertiesService.save(properties);

            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save Zookeeper sucessfully");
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
     * Saves the body as given. Unlike save, it leaves created, modified, status and version to
     * whatever the client sends, and it creates no Docker properties.
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<Zookeeper>> update(@RequestBody Zookeeper zookeeper) {
        ResponseWrapper<Zookeeper> responseStatus = new ResponseWrapper<>();

        try {
            Zookeeper data = zookeeperService.save(zookeeper);

            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update Zookeeper  sucessfully");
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


    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<Zookeeper>>> getAll() throws Exception {

        ResponseWrapper<List<Zookeeper>> responseStatus = new ResponseWrapper<>();

        try {
            List<Zookeeper> data = zookeeperService.findAll();

            // An empty table is reported as FAIL with no data rather than as a SUCCESS with an
            // empty list.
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

    @RequestMapping(value = "/{id}", method = RequestMethod.GET, headers = "Accept=application/json")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<Zookeeper>> getById(@PathVariable long id) {
        ResponseWrapper<Zookeeper> response = new ResponseWrapper<Zookeeper>();
        try {
            // A null result means no record has this id and gives FAIL. On an exception this
            // handler also fills detailedMessage, which only it and getByIdVersion set.
            Zookeeper zookeeper = zookeeperService.findById(id);
            if (zookeeper != null) {
                response.setData(zookeeper);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Zookeeper founds");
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
     * Removes a Zookeeper and its Docker properties row; both are identified by the cluster and
     * Zookeeper ids together.
     */
    @RequestMapping(method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<Zookeeper>> delete(@RequestParam(value = "clusterId") long clusterId, @RequestParam(value = "zookeeperId") long zookeeperId) {
        ResponseWrapper<Zookeeper> responseStatus = new ResponseWrapper<>();

        try {

            // The properties row is looked up before the Zookeeper is deleted, and a missing row
            // only skips its own delete. If deleting the Zookeeper throws, the properties row
            // stays in place and FAIL is returned.
            DockerProperties properties = dockerPropertiesService.findByZookeeperIdAndClusterId(zookeeperId, clusterId);
            zookeeperService.deleteById(zookeeperId);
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
     * Stores the status string exactly as sent and overwrites the approval date and comment on
     * every call, whatever the previous status was.
     */
    @RequestMapping(value = "/status", method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<Zookeeper>> chnageStatus(@RequestParam(value = "status") String status,
                                                                   @RequestParam(value = "clusterId") long clusterId,
                                                                   @RequestParam(value = "serviceId") long serviceId,
                                                                   @RequestParam(value = "comment") String comment) {
        ResponseWrapper<Zookeeper> responseStatus = new ResponseWrapper<>();

        try {
            // The serviceId parameter is matched against the record's id, and the record must also
            // belong to clusterId; otherwise the response is FAIL.
            Zookeeper data = zookeeperService.findByIdAndClusterId(serviceId, clusterId);
            if (data != null) {
                data.setStatus(status);
                data.setLastApprovedDate(new Date());
                data.setComment(comment);
                zookeeperService.save(data);
                responseStatus.setData(zookeeperService.save(data));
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

    @RequestMapping(value = "/get", method = RequestMethod.GET, headers = "Accept=application/json")
    public @ResponseBody
    ResponseEntity<ResponseWrapper<Zookeeper>> getByIdVersion(@RequestParam(value = "version") long version, @RequestParam(value = "serviceId") long serviceId, @RequestParam(value = "clusterId") long clusterId) {
        ResponseWrapper<Zookeeper> response = new ResponseWrapper<Zookeeper>();
        try {
            // All three values must match one stored record, or the response is FAIL.
            Zookeeper zookeeper = zookeeperService.findByVersionAndServiceIdAndClusterId(version, serviceId, clusterId);
            if (zookeeper != null) {
                response.setData(zookeeper);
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
     * Lists every stored record that shares the serviceId within the cluster as History entries.
     * Each entry carries the properties-file text rendered from that record.
     */
    @RequestMapping(value = "/versions", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<History>>> getAllVersion(@RequestParam(value = "clusterId") long clusterId, @RequestParam(value = "serviceId") long serviceId) throws Exception {

        ResponseWrapper<List<History>> responseStatus = new ResponseWrapper<>();

        try {
            List<Zookeeper> data = zookeeperService.findByServiceIdAndClusterId(serviceId, clusterId);
            List<History> Versionhistory = new ArrayList<>();
            for (Zookeeper zookeeper : data) {
                History history = new History();
                history.setCreated(zookeeper.getCreated());
                history.setModified(zookeeper.getModified());
                history.setCreatedBy(zookeeper.getCreatedBy());
                history.setComment(zookeeper.getComment());
                history.setLastApprovedDate(zookeeper.getLastApprovedDate());
                // History.serviceId holds each record's own id rather than the shared serviceId.
                // For example, versions 1 and 2 with ids 5 and 9 report 5 and 9.
                history.setServiceId(zookeeper.getId());
                history.setStatus(zookeeper.getStatus());
                history.setVersion(zookeeper.getVersion());
                history.setProperties(service.generatePropertiesFileData(zookeeper));
                Versionhistory.add(history);
            }
            // With no matching records the built list is empty, and FAIL is returned instead of
            // the list.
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
