/*
 * Lets clients read Kafka topics with their own SASL credentials, either as a live push over STOMP
 * or as one-off REST reads. sendMessage starts a listener container whose records are turned into
 * JSON and handed to SendResult.sendMessage, and /stop stops it. The REST reads open a
 * KafkaConsumer through openConsumer and pass it to ConsumerService or PartationConsumer, which
 * return JSON records; /stopconsumer closes it. The container and the consumer each live in one
 * field shared by every caller, and each new start replaces what the field held.
 */
package com.quatalix.edp.kafka.sasl.controller;

import com.quatalix.edp.kafka.sasl.helper.SendResult;
import com.quatalix.edp.kafka.sasl.helper.UserEntity;
import com.quatalix.edp.kafka.sasl.utils.ConsumerService;
import com.quatalix.edp.kafka.sasl.utils.PartationConsumer;
import com.quatalix.edp.kafka.sasl.utils.PartationOffset;
import com.quatalix.edp.kafka.sasl.utils.PropertyConfiguration;
import com.quatalix.edp.kafka.sasl.utils.ResponseStatus;
import com.quatalix.edp.kafka.sasl.utils.ResponseWrapper;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.KafkaMessageListenerContainer;
import org.springframework.kafka.listener.MessageListener;
import org.springframework.kafka.listener.config.ContainerProperties;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ReceiverController {

  /**
   * The one live listener container; sendMessage stops the old one before replacing it.
   */
  private KafkaMessageListenerContainer<Integer, String> container;
  /**
   * Set only by openConsumer and null until the first REST read, so /stopconsumer before then
   * reports FAIL.
   */
  private Consumer<Long, String> consumer;

  @Autowired
  PropertyConfiguration properties;

  @Autowired
  ConsumerService consumerService;
  
  @Autowired
  PartationConsumer partationConsumer;

  /**
   * Reached by STOMP messages sent to /app/receiver. It is synchronized with stopkafkaConsumer, so
   * a start and a stop cannot interleave on the container field.
   */
  @ApiOperation(value = "received message from consumer")
  @MessageMapping("/receiver")
  @SendTo("/edp/receiver")
  public synchronized void sendMessage(@RequestBody UserEntity user) throws IOException {

    ContainerProperties containerProps = new ContainerProperties(user.getTopic());
    final CountDownLatch latch = new CountDownLatch(4);
    containerProps.setMessageListener(new MessageListener<Integer, String>() {
      // One JSONObject is reused for every record, so each record overwrites the previous fields
      // before it is serialized and sent.
      JSONObject messageJson = new JSONObject();

      @Override
      public void onMessage(ConsumerRecord<Integer, String> message) {
        messageJson.put("offset", message.offset());
        messageJson.put("key", message.key());
        messageJson.put("value", message.value());
        messageJson.put("timestamp", message.timestamp());
        messageJson.put("headers", message.headers());
        SendResult.sendMessage(messageJson.toString());
        latch.countDown();
      }

    });
    // Stopping the old container before replacing it keeps one topic subscription per controller;
    // without it the old listener would keep pushing records.
    if (container != null) {
      container.stop();
    }
    container = createContainer(containerProps, user.getUsername(), user.getPassword());

    // start returns at once; records are delivered on the container's own thread.
    container.start();

  }

  @GetMapping(path = "/stop", produces = "application/json")
  public synchronized ResponseEntity<ResponseWrapper<String>> stopkafkaConsumer() throws Exception {

    ResponseWrapper<String> responseStatus = new ResponseWrapper<String>();
    try {

      // If no container was ever started, container is null, and the NullPointerException is
      // caught and reported as FAIL.
      container.stop();
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("stop");

    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }

    return ResponseEntity.ok(responseStatus);
  }

  @GetMapping(path = "/stopconsumer", produces = "application/json")
  public ResponseEntity<ResponseWrapper<String>> stopconsumer() throws Exception {

    ResponseWrapper<String> responseStatus = new ResponseWrapper<String>();
    try {

      // Does not clear the field, so the next read's openConsumer calls close on this consumer
      // again before replacing it.
      consumer.close();
      responseStatus.setStatus(ResponseStatus.SUCCESS);
      responseStatus.setMessage("stop");

    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }

    return ResponseEntity.ok(responseStatus);
  }

  @GetMapping(path = "/getMessage", produces = "application/json")
  public ResponseEntity<ResponseWrapper<String>> getTopics(@RequestParam("offset") String offset,
      @RequestParam("topic") String topic, @RequestParam("username") String username,
      @RequestParam("password") String password) throws Exception {

    ResponseWrapper<String> responseStatus = new ResponseWrapper<String>();
    try {

      // openConsumer is evaluated first, so any earlier consumer is closed before this read
      // starts; offset is also handed to ConsumerService.
      List<JSONObject> messages =
          consumerService.runConsumer(offset, openConsumer(offset, username, password), topic, username, password);
      if (!messages.isEmpty()) {
        // The list is sent through its toString, so data holds one string that reads like a JSON
        // array, e.g. [{...}, {...}].
        responseStatus.setData(messages.toString());
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("topics  info");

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
  

  @GetMapping(path = "/partition/message", produces = "application/json")
  public ResponseEntity<ResponseWrapper<String>> getMessageFromParation(@RequestParam("topic") String topic,@RequestParam("partationName") String partationName,
      @RequestParam("beginnigOffset") long beginnigOffset,
      @RequestParam("username") String username,@RequestParam("password") String password) throws Exception {

    ResponseWrapper<String> responseStatus = new ResponseWrapper<String>();
    try {

      // Always opens with the earliest reset policy; the caller's chosen start is passed on as
      // beginnigOffset.
      List<JSONObject> messages =
          partationConsumer.runConsumer(openConsumer("earliest", username, password), partationName, beginnigOffset, topic,username,password);
      if (!messages.isEmpty()) {
        responseStatus.setData(messages.toString());
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("topics  info");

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
  
  
  @GetMapping(path = "/partition/offset", produces = "application/json")
  public ResponseEntity<ResponseWrapper<PartationOffset>> getOffsets(@RequestParam("topic") String topic,@RequestParam("partationName") String partationName,
      @RequestParam("username") String username,@RequestParam("password") String password) throws Exception {

    ResponseWrapper<PartationOffset> responseStatus = new ResponseWrapper<PartationOffset>();
    try {
      // No consumer is opened here; PartationConsumer gets the credentials, and a null result
      // gives FAIL.
      PartationOffset offsets = partationConsumer.getOffsets(partationName, topic,username,password);
       if (offsets != null) {
        responseStatus.setData(offsets);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("offsets  info");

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

  /** The consumer a read uses; it stays open until /stopconsumer or the next read closes it. */
  private Consumer<Long, String> openConsumer(String offset, String username, String password) {
    if (consumer != null) {
      consumer.close();
    }
    consumer = new KafkaConsumer<>(properties.getProperty(offset, username, password));
    return consumer;
  }

  private KafkaMessageListenerContainer<Integer, String> createContainer(
      ContainerProperties containerProps, String username, String password) {

    // Always the earliest reset policy, whatever the caller wants; the SASL settings are built
    // from the caller's credentials.
    Map<String, Object> props = properties.getProperty("earliest", username, password);


    DefaultKafkaConsumerFactory<Integer, String> cf = new DefaultKafkaConsumerFactory<Integer, String>(props);
    // Each container gets its own factory, built from that caller's settings.
    return new KafkaMessageListenerContainer<>(cf, containerProps);
  }
}
