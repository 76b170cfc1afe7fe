/*
 * Standalone command-line check that reads a SASL-protected Kafka topic and collects its record
 * values. createConsumer fills the static props with the broker address, a random group id, the
 * offset-reset policy and SASL/SSL settings, then builds a consumer. runConsumer assigns every
 * partition of the topic, moves one partition to a fixed offset, and polls until enough empty
 * polls have piled up. main runs it with the earliest policy.
 */
package com.quatalix.edp.kafka.sasl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;

public class TestConsumer {

  private static final String TOPIC =  "admin-default";

  private static Properties props;
  private static Consumer<Long, String> createConsumer(String offset) {

     String USERNAME = "admin";
     String PASSWORD = "<password>";
     String TOPIC =  USERNAME + "-default";
    String jaasTemplate =
        "org.apache.kafka.common.security.scram.ScramLoginModule required " + "username=\"%s\" "
            + "password=\"%s\";";

    String jaasCfg = String.format(jaasTemplate, USERNAME, PASSWORD);


    final String serializer = StringSerializer.class.getName();
    final String deserializer = StringDeserializer.class.getName();

    Random rand = new Random();

    // Group suffix from 0 to 49, e.g. admin-consumer17, so repeated runs usually land in different
    // groups, and the offsets committed below are stored under that group.
    int n = rand.nextInt(50);

     props = new Properties();
     
     // The broker list can be overridden with -Dbootstrap.servers; security.protocol below can be
     // overridden the same way.
     props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, System.getProperty("bootstrap.servers", "broker1.kafka.example:29092"));
      props.put(ConsumerConfig.GROUP_ID_CONFIG , USERNAME + "-consumer" + n);

    props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "true");
    // offset is the auto.offset.reset policy, such as earliest or latest. Properties rejects a
    // null value, so a null offset throws here.
    props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG,offset);
    props.put(ConsumerConfig.AUTO_COMMIT_INTERVAL_MS_CONFIG, "100");
    props.putIfAbsent(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
    props.put(ConsumerConfig.SESSION_TIMEOUT_MS_CONFIG, "30000");


    // Create serializer/deserializer for key/value
    props.put("key.deserializer", deserializer);
    props.put("value.deserializer", deserializer);
    props.put("key.serializer", serializer);
    props.put("value.serializer", serializer);


    // sasl Properties

    props.put("security.protocol", System.getProperty("security.protocol", "SASL_SSL"));
    props.put("sasl.mechanism", "PLAIN");
    props.put("sasl.jaas.config", jaasCfg);
    props.put("ssl.truststore.location","/home/appuser/EDP-DATA-MODULES/newSASLproject/sasl/sasl/secrets/kafka.broker1.truststore.jks");
    props.put("ssl.truststore.password", "<truststore-password>");






    final Consumer<Long, String> consumer =new KafkaConsumer<>(props);
    return consumer;
  }

  public static List<String> runConsumer(String offset)
      throws InterruptedException {
    // JVM-wide property naming a JAAS file. It is set before the consumer is built, and the
    // consumer also carries its own sasl.jaas.config.
    System.setProperty("java.security.auth.login.config", "/home/appuser/EDP-DATA-MODULES/newSASLproject/sasl/sasl/secrets/broker1_jaas.conf");
    final Consumer<Long, String> consumer = createConsumer(offset);
    Map<String, List<PartitionInfo>> topics = consumer.listTopics();
    List<PartitionInfo> partitionInfos = topics.get(TOPIC);
    // Topic absent from the broker's listing: close the consumer and return no messages.
    if (partitionInfos == null) {
      consumer.close();
      return new ArrayList<>();
    }
    Collection<TopicPartition> partitions = new ArrayList<TopicPartition>();
    TopicPartition partition = null;
    // One TopicPartition per partition; after the loop, partition refers to the last one listed,
    // which the seek below uses.
    for(PartitionInfo partitionInfo : partitionInfos){
      partition = new TopicPartition(TOPIC, partitionInfo.partition());
      partitions.add(partition);
    }
    consumer.assign(partitions);
    Map<TopicPartition, Long> endingOffsets = consumer.endOffsets(partitions);
    Map<TopicPartition, Long> startOffsets = consumer.beginningOffsets(partitions);
    Long end = consumer.endOffsets(partitions).get(partition);
    Long endingOffset= endingOffsets.get(partition);

    // Only that last partition starts at offset 900; the others start from their committed offset
    // or the reset policy. If 900 lies outside the partition's range, the reset policy decides
    // instead.
    consumer.seek(partition, 900L);
    if(partition.toString().equals(TOPIC + "-0")){
    }

    List<String> messages = new ArrayList<>();
    final int giveUp = 100;
    int noRecordsCount = 0;

    // noRecordsCount is never reset by a non-empty poll, so the loop stops after 101 empty polls
    // in total. Each poll waits up to 100 ms, which gives roughly ten seconds of empty waiting at
    // least.
    while (true) {
      final ConsumerRecords<Long, String> consumerRecords =
          consumer.poll(100);

      if (consumerRecords.count() == 0) {
        noRecordsCount++;
        if (noRecordsCount > giveUp)
          break;
        else
          continue;
      }

      consumerRecords.forEach(record -> {
        messages.add(record.value());
        System.out.println("===========================================================" + "" + record.key()+ record.value()+ record.partition()+"============" +record.offset());

      });

      // Commits the positions reached without waiting, on top of the auto-commit every 100 ms.
      consumer.commitAsync();
    }
    consumer.close();

    System.out.println("DONE");
    return messages;
  }

  public static void main(String[] args) throws InterruptedException {

    runConsumer("earliest");
  }

}
