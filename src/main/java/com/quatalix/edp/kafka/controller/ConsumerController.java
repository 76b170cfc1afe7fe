/*
 * Exposes read-only REST endpoints under /kafka that report on topics, consumer groups and
 * brokers, each handing its path or query values to the injected KafkaSevice and returning the
 * service result as the response body. Only describeCGByTopic runs its own checks before
 * delegating: the topic must be non-empty, must exist (checked through existTopic on this same
 * controller), and the type must be NEW. Checked exceptions from the service, InterruptedException
 * and ExecutionException, are not caught here and reach Spring's error handling.
 */
package com.quatalix.edp.kafka.controller;

import com.google.common.base.Strings;
import com.quatalix.edp.kafka.constant.ConsumerType;
import com.quatalix.edp.kafka.entity.BrokerInfo;
import com.quatalix.edp.kafka.entity.ConsumerGroupDesc;
import com.quatalix.edp.kafka.entity.TopicMeta;
import com.quatalix.edp.kafka.service.KafkaSevice;
import com.quatalix.edp.kafka.validator.ConsumerExistConstraint;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.kafka.common.errors.ApiException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/kafka")
@RestController
public class ConsumerController {

  @Autowired
  private KafkaSevice kafkaSevice;

  @ApiOperation("Describe a topic by fetching the metadata and config")
  @GetMapping("/topics/{topic}")
  public TopicMeta describeTopic(@PathVariable String topic) {
    return kafkaSevice.describeTopic(topic);
  }

  @GetMapping("/consumergroups")
  @ApiOperation("List all consumer groups from zk and kafka")
  public Map<String, Set<String>> listAllConsumerGroups(
      @RequestParam(required = false) String topic)
      throws InterruptedException, ExecutionException {
    // A null topic means the optional query parameter was left out, so every consumer group is
    // listed; when it is given, only the groups the service ties to that topic are returned.
    if (topic != null) {
      return kafkaSevice.listConsumerGroupsByTopic(topic);
    } else {
      return kafkaSevice.listAllConsumerGroups();
    }
  }

  @GetMapping("/consumergroups/{consumerGroup}/{type}")
  @ApiOperation("Describe consumer groups, showing lag and offset, may be slow if multi topic are listened")
  public Map<String, List<ConsumerGroupDesc>> describeCG(
      @ConsumerExistConstraint @PathVariable String consumerGroup,
      @PathVariable ConsumerType type)
      throws InterruptedException, ExecutionException {
    return kafkaSevice.describeConsumerGroup(consumerGroup, type);
  }

  @GetMapping("/consumergroups/{consumerGroup}/{type}/topic")
  @ApiOperation("Get the topics involved of the specify consumer group")
  public Set<String> listTopicByCG(@PathVariable String consumerGroup,
      @PathVariable ConsumerType type)
      throws InterruptedException, ExecutionException {
    return kafkaSevice.listTopicsByCG(consumerGroup, type);
  }

  @ApiOperation("Tell if a topic exists")
  @GetMapping("/topics/{topic}/exist")
  public boolean existTopic(@PathVariable String topic) {
    return kafkaSevice.existTopic(topic);
  }

  @GetMapping("/consumergroups/{consumerGroup}/{type}/topic/{topic}")
  @ApiOperation("Describe consumer groups by topic, showing lag and offset")
  public List<ConsumerGroupDesc> describeCGByTopic(
      @ConsumerExistConstraint @PathVariable String consumerGroup,
      @PathVariable ConsumerType type, @PathVariable String topic) {
    // The checks run in this order so existTopic is never asked about a blank name; each failure
    // throws Kafka's ApiException with the message shown.
    if (Strings.isNullOrEmpty(topic))
      throw new ApiException("Topic must be set!");
    // existTopic is a plain call on this object, not a second HTTP request, so it reaches the
    // service the same way the endpoint does.
    if (!existTopic(topic))
      throw new ApiException("Topic does not exist!");
    // A null type is rejected by the first clause, and any constant other than NEW by the second,
    // so only NEW groups reach the service.
    if (type == null || type != ConsumerType.NEW)
      throw new ApiException("Unknown type specified!");
    return kafkaSevice.describeNewCGByTopic(consumerGroup, topic);
  }

  @GetMapping("/brokers")
  @ApiOperation("List brokers in this cluster")
  public List<BrokerInfo> listBrokers() {
    return kafkaSevice.listBrokers();
  }
}
