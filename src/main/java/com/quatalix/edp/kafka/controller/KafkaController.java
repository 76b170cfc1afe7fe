/*
 * Offers REST endpoints under /kafka for managing topics in two steps: a topic request is first
 * stored through TopicService with status UNAPPROVED, and a later approval creates the topic in
 * Kafka through KafkaSevice and marks the stored record APPROVED. Further endpoints update a
 * topic's configuration, add partitions to one or several topics, delete a topic, list topics in
 * brief for a cluster and user, plan a partition reassignment and trigger preferred replica
 * election. Most handlers report through a ResponseWrapper with SUCCESS or FAIL and a message,
 * always inside HTTP 200, while listTopicBrief and generateReassignPartitions return the service
 * result directly and let exceptions propagate.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.db.service.ApproverUserDao;
import com.quatalix.edp.kafka.entity.ReassignWrapper;
import com.quatalix.edp.kafka.entity.TopicConfig;
import com.quatalix.edp.kafka.service.KafkaSevice;
import com.quatalix.edp.kafka.service.TopicService;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.kafka.common.PartitionInfo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/kafka")
@RestController
public class KafkaController {

  @Autowired
  private ApproverUserDao appuserdao;

  @Autowired
  private KafkaSevice kafkaSevice;

  @Autowired
  private TopicService topicService;

  @ApiOperation("create topic")
  @RequestMapping(value = "/topic/approved", method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<String>> approvedTopic(
      @RequestBody TopicConfig topicConfig) {
    ResponseWrapper<String> responseStatus = new ResponseWrapper<>();
    try {
      String result = kafkaSevice.createTopic(topicConfig);
      // createTopic answers "FAIL" when the topic could not be created; the request then stays
      // as it was.
      if (result != null && !result.equals("FAIL")) {
        // The stored request is looked up by the id in the body only after Kafka accepted the
        // topic; if this lookup yields null or the save throws, the catch reports FAIL although
        // the topic already exists in Kafka.
        TopicConfig dbtopic = topicService.findById(topicConfig.getId());
        dbtopic.setStatus("APPROVED");
        topicService.save(dbtopic);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage(result);
      } else {
        // At this point result is either null or "FAIL", and it is copied unchanged as the
        // message.
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage(result);
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }


  @ApiOperation("create topic")
  @RequestMapping(value = "/topic", method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<TopicConfig>> createTopic(
      @RequestBody TopicConfig topicConfig) {
    ResponseWrapper<TopicConfig> responseStatus = new ResponseWrapper<>();
    try {
      // Both timestamps come from separate new Date() calls, so they can differ by a millisecond.
      // The status is forced to UNAPPROVED whatever the client sent, so the stored request waits
      // for the /topic/approved call.
      topicConfig.setCreated(new Date());
      topicConfig.setModified(new Date());
      topicConfig.setStatus("UNAPPROVED");
      TopicConfig result = topicService.save(topicConfig);
      // A null save result gives FAIL with no message set.
      if (result != null) {
        responseStatus.setData(result);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  @GetMapping("/topicsbrief")
  @ApiOperation("List topics Brief")
  public Set<TopicConfig> listTopicBrief(@RequestParam(required = true) long clusterId,
      @RequestParam(required = true) long userId) {
    return kafkaSevice.listTopicBrief(clusterId, userId);
  }

  @ApiOperation("update topic configuration")
  @RequestMapping(value = "/topic/config", method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<String>> updateTopicConfiguration(
      @RequestBody TopicConfig topicConfig) {
    ResponseWrapper<String> responseStatus = new ResponseWrapper<>();
    try {
      // A non-null string from the service becomes the success message; a null result gives FAIL
      // with a null message.
      String result = kafkaSevice.updateTopicConfig(topicConfig);
      if (result != null) {
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage(result);
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage(result);
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  @ApiOperation("add partitions to topic")
  @RequestMapping(value = "/topic/partition", method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<String>> addTopicPartitions(
      @RequestBody TopicConfig topicConfig) {
    ResponseWrapper<String> responseStatus = new ResponseWrapper<>();
    try {
      // Only the name and numPartitions from the body are used; success is reported whenever the
      // service call returns without throwing.
      kafkaSevice.addTopicPartitions(topicConfig.getName(), topicConfig.getNumPartitions());
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("update topic partitions sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  @ApiOperation("delete topic configuration")
  @RequestMapping(value = "/topic/{topicName}", method = RequestMethod.DELETE)
  public ResponseEntity<ResponseWrapper<String>> delteTopic(
      @PathVariable("topicName") String topicName) {
    ResponseWrapper<String> responseStatus = new ResponseWrapper<>();
    try {
      // Only an exception marks failure here, and success carries no message.
      kafkaSevice.deleteTopic(topicName);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  @ApiOperation("Generate plan for the partition reassignment")
  @RequestMapping(value = "/partitions/reassign/generate", method = RequestMethod.POST)
  public List<String> generateReassignPartitions(
      @RequestBody ReassignWrapper reassignWrapper) {
    // Unlike the wrapped handlers, this one catches nothing, so a service exception reaches
    // Spring's error handling instead of a FAIL wrapper.
    return kafkaSevice.generateReassignPartition(reassignWrapper);
  }

  @RequestMapping(value = "/partitions/preferredReplica", method = RequestMethod.PUT)
  @ApiOperation("write preferred replica election data")
  public ResponseEntity<ResponseWrapper<String>> writePreferredReplicaElectionData(
      @RequestBody String topicName) {
    ResponseWrapper<String> responseStatus = new ResponseWrapper<>();
    try {
      List<PartitionInfo> partitionInfos = kafkaSevice.getPartitionInfoList(topicName);
      // An empty partition list skips the election write and reports FAIL; the write happens only
      // when the topic has at least one partition entry.
      if (!partitionInfos.isEmpty()) {
        kafkaSevice.writePreferredReplicaElectionData(partitionInfos);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("Sucessfully Preferred Replica Election");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("assign preferred replica fail");

      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  @ApiOperation("update mutiple  topic partations")
  @RequestMapping(value = "/topic/partitions", method = RequestMethod.PUT)
  public ResponseEntity<ResponseWrapper<String>> addpartitionsToMultipleTopics(
      @RequestBody List<TopicConfig> topicConfigs) {
    ResponseWrapper<String> responseStatus = new ResponseWrapper<>();
    try {
      // The whole list goes to the service in one call; one success message covers every topic,
      // and an exception reports FAIL without naming the topic involved.
      kafkaSevice.addPartitionsTopics(topicConfigs);
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("update topic partitions sucessfully");
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }


}
