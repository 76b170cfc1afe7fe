/*
 * Exposes REST endpoints under /app to create, list, update and delete stream applications, plus
 * read-only listings of stored topics and brokers. Each handler builds a ResponseWrapper, calls
 * one of the injected services, and fills in status, message and, on success, data. Exceptions
 * inside the try blocks become a FAIL status carrying the exception message, and every handler
 * replies with ResponseEntity.ok, so callers must check the wrapper's status rather than the HTTP
 * code. Before saving, the update handler swaps each referenced topic, cluster, client and
 * approver for the stored copy looked up by id.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.service.user.UserService;
import com.quatalix.edp.kafka.entity.BrokerInfo;
import com.quatalix.edp.kafka.entity.Cluster;
import com.quatalix.edp.kafka.entity.StreamApplication;
import com.quatalix.edp.kafka.entity.TopicConfig;
import com.quatalix.edp.kafka.service.BrokerService;
import com.quatalix.edp.kafka.service.ClusterService;
import com.quatalix.edp.kafka.service.StreamApplicationService;
import com.quatalix.edp.kafka.service.TopicService;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/app")
@RestController
public class StreamApplicationController  {

    /**
     * The services are field-injected by Spring and the controller keeps no other state, so
     * requests share nothing through this class.
     */
    @Autowired
    private StreamApplicationService streamApplicationService;

    @Autowired
    private TopicService topicService;

    @Autowired
    private ClusterService clusterService;

    @Autowired
    private BrokerService brokerService;

    @Autowired
    private UserService userService;

    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<StreamApplication>> addApp(@RequestBody StreamApplication application) {
        // Created and modified are stamped here, which overwrites any timestamps sent in the body;
        // the two separate Date objects can differ by a millisecond.
        application.setCreated(new Date());
        application.setModified(new Date());
        ResponseWrapper<StreamApplication> responseStatus = new ResponseWrapper<>();
        try {
            StreamApplication dbApplication = streamApplicationService.save(application);
            // A null return from save is reported as a failure with no data, just like a thrown
            // exception.
            if (dbApplication != null) {
                responseStatus.setData(dbApplication);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save application sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }

        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // When the exception has no message, string concatenation yields the text "null." as
            // the reply message.
            responseStatus.setMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(responseStatus);
    }



    @RequestMapping(value = "/all", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<StreamApplication>>> getAllApp() throws Exception {
        ResponseWrapper<List<StreamApplication>> responseStatus = new ResponseWrapper<>();
        try {

            List<StreamApplication> StreamApplicationInfo = streamApplicationService.findAll();

            // An empty list is reported as FAIL with "No data found.", so callers cannot tell "no
            // applications" from an error by status alone, only by the message.
            if (!StreamApplicationInfo.isEmpty()) {
                responseStatus.setData(StreamApplicationInfo);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("StreamApplication info");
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

    
    @RequestMapping(value = "/findByUser", method = RequestMethod.GET)
    public  ResponseEntity<ResponseWrapper<List<StreamApplication>>> findByuserId(@RequestParam(required = true) long userid) throws Exception {
        ResponseWrapper<List<StreamApplication>> responseStatus = new ResponseWrapper<>();
        try {

            List<StreamApplication> StreamApplicationInfo = streamApplicationService.findByUserId(userid);
            if (!StreamApplicationInfo.isEmpty()) {
                responseStatus.setData(StreamApplicationInfo);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("StreamApplication info");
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

    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<StreamApplication>> updateApp(@RequestBody StreamApplication streamApplication) {
        ResponseWrapper<StreamApplication> responseStatus = new ResponseWrapper<>();

        // Fresh sets collect the stored entities; they replace the collections deserialized from
        // the request, whose elements may carry only an id.
        Set<TopicConfig> topics= new HashSet<>();
        Set<Cluster> clusters= new HashSet<>();
        Set<BrokerInfo> clients= new HashSet<>();
        Set<User> approver= new HashSet<>();
        // Only modified is refreshed on update; created is saved as it arrives in the body.
        streamApplication.setModified(new Date());

        try {
                 // A null collection in the request skips its loop, and the empty set is still
                 // assigned below, so omitting topics saves the application with no topics.
                 if (streamApplication.getTopics() != null) {
                     for (TopicConfig topicBrief : streamApplication.getTopics()) {
                         TopicConfig dbTopicConfig = topicService.findById(topicBrief.getId());
                         if (dbTopicConfig == null) {
                             // The first unknown id aborts the whole update before save is
                             // reached, e.g. topic id 7 missing gives FAIL with message "Topic not
                             // found: 7.", and nothing is persisted.
                             throw new IllegalArgumentException("Topic not found: " + topicBrief.getId());
                         }
                         topics.add(dbTopicConfig);
                     }
                 }

                 if (streamApplication.getClusters() != null) {

                     for ( Cluster cluster : streamApplication.getClusters()) {
                         Cluster dbCluster = clusterService.findById(cluster.getId());
                         if (dbCluster == null) {
                             throw new IllegalArgumentException("Cluster not found: " + cluster.getId());
                         }
                         clusters.add(dbCluster);

                     }
                 }
             if (streamApplication.getClients() != null) {
                 for ( BrokerInfo client : streamApplication.getClients() ) {
                     // Clients are BrokerInfo entities resolved through the broker service, so a
                     // client id must be an existing broker record.
                     BrokerInfo dbClient= brokerService.findById(client.getId());
                     if (dbClient == null) {
                         throw new IllegalArgumentException("Client not found: " + client.getId());
                     }
                     clients.add(dbClient);
                        }
             }

                 if (streamApplication.getApprover() != null) {

                     for ( User user : streamApplication.getApprover()) {
                         // Approvers are looked up with the user service's find method; a null
                         // result is treated as not found, in the same way as the other lookups.
                         User dbuser = userService.find(user.getId());
                         if (dbuser == null) {
                             throw new IllegalArgumentException("Approver not found: " + user.getId());
                         }
                         approver.add(dbuser);
                        }
                    }
                 // All four collections are assigned only after every lookup has succeeded, so the
                 // entity is never saved with a partly resolved set.
                 streamApplication.setTopics(topics);
                 streamApplication.setClusters(clusters);
                 streamApplication.setClients(clients);
                 streamApplication.setApprover(approver);

            
            // Save receives the request object itself, now holding the resolved collections; the
            // returned instance, not the argument, is sent back as data.
            StreamApplication dbStreamApplication = streamApplicationService.save(streamApplication);

             if(dbStreamApplication != null) {
                 responseStatus.setData(dbStreamApplication);
                 responseStatus.setStatus(ResponseStatus.SUCCESS);
                 responseStatus.setMessage("Update StreamApplication sucessfully");
             }
             else{
                 responseStatus.setStatus(ResponseStatus.FAIL);
                 responseStatus.setMessage("Failed to Update");
             }
             
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage()+".");
        }

        return ResponseEntity.ok(responseStatus);
    }

    @RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<StreamApplication>> deleteApp(@PathVariable("id") Long id) {
        ResponseWrapper<StreamApplication> responseStatus = new ResponseWrapper<>();
        try {
            // SUCCESS is reported whenever deleteById returns without throwing; no data is
            // attached to the reply.
            streamApplicationService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete StreamApplication sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage()+".");
        }
        return ResponseEntity.ok(responseStatus);
    }


    /**
     * Lists every stored topic configuration; an empty result gives FAIL, following the same
     * pattern as the application listing.
     */
    @RequestMapping(value = "/topic/all", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<TopicConfig>>> getDbTopics() throws Exception {

        ResponseWrapper<List<TopicConfig>> responseStatus = new ResponseWrapper<>();
        try {

            List<TopicConfig> dbtopics = topicService.findAll();
            if (!dbtopics.isEmpty()) {
                responseStatus.setData(dbtopics);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                // The topic listing reuses the "StreamApplication info" message text on success.
                responseStatus.setMessage("StreamApplication info");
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
     * Lists every stored broker record with the same empty-means-FAIL rule and the same reused
     * success message.
     */
    @RequestMapping(value = "/broker/all", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<BrokerInfo>>> getDbBrokers() throws Exception {

        ResponseWrapper<List<BrokerInfo>> responseStatus = new ResponseWrapper<>();
        try {

            List<BrokerInfo> dbBrokers = brokerService.findAll();
            if (!dbBrokers.isEmpty()) {
                responseStatus.setData(dbBrokers);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("StreamApplication info");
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


    }
