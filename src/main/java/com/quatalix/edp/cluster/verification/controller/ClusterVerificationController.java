/*
 * Runs a fixed series of smoke tests against one Kafka cluster, looked up by id, and reports each
 * step through SendResult.sendTestResult as ClusterStatus objects: "Inprogress" first, then
 * "Completed" or "Fail". verifyCluster sets the order: topic create, Schema Registry POST, Connect
 * PUT and conditional DELETE, plain produce and listener-based consume, topic delete, Avro produce
 * and consume, then ACL create and delete. Three pieces of state link the steps:
 * connectorTestStatus (written by the connector create, read by verifyCluster), isMessageReceived
 * (written on the listener thread, read by plainConsumerTest) and the static container (started
 * inside plainConsumerTest, stopped by verifyCluster). The Properties from createPropeties or
 * createAvroPropeties feed every AdminClient, producer and consumer.
 */
package com.quatalix.edp.cluster.verification.controller;

import com.google.gson.Gson;
import com.quatalix.edp.cluster.verification.entity.ClusterStatus;
import com.quatalix.edp.cluster.verification.entity.NewAclPemission;
import com.quatalix.edp.cluster.verification.entity.SchemaDetail;
import com.quatalix.edp.cluster.verification.entity.SchemaMapper;
import com.quatalix.edp.cluster.verification.utils.SendResult;
import com.quatalix.edp.kafka.entity.Cluster;
import com.quatalix.edp.kafka.service.ClusterService;

import io.confluent.kafka.serializers.KafkaAvroDeserializer;
import io.confluent.kafka.serializers.KafkaAvroSerializer;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;
import org.apache.commons.codec.binary.Base64;
import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.acl.AccessControlEntry;
import org.apache.kafka.common.acl.AccessControlEntryFilter;
import org.apache.kafka.common.acl.AclBinding;
import org.apache.kafka.common.acl.AclBindingFilter;
import org.apache.kafka.common.acl.AclOperation;
import org.apache.kafka.common.acl.AclPermissionType;
import org.apache.kafka.common.errors.TopicExistsException;
import org.apache.kafka.common.resource.PatternType;
import org.apache.kafka.common.resource.ResourcePattern;
import org.apache.kafka.common.resource.ResourcePatternFilter;
import org.apache.kafka.common.resource.ResourceType;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.KafkaMessageListenerContainer;
import org.springframework.kafka.listener.MessageListener;
import org.springframework.kafka.listener.config.ContainerProperties;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
public class ClusterVerificationController {
    /**
     * Spring-injected client that makes the Schema Registry and Kafka Connect REST calls.
     */
    @Autowired
    private RestTemplate restClient;

    @Autowired
    private ClusterService clusterService;

    /**
     * Marked volatile because the listener container's consumer thread writes it and the request
     * thread reads it in plainConsumerTest after a sleep.
     */
    private volatile boolean isMessageReceived = false;

    /**
     * Static, so all instances share it. It holds the container most recently built by sendMessage
     * and is null until that has run at least once; verifyCluster stops it after the plain
     * consumer test.
     */
    static KafkaMessageListenerContainer<Integer, String> container;

    /**
     * Result of the last createConnectorTestCase: true only when the PUT returned without an
     * exception. verifyCluster uses it to decide whether to run the connector delete.
     */
    private boolean connectorTestStatus;

    /**
     * Backticks stand in for double quotes so the JSON needs no escaping; getSchema swaps them
     * back before parsing. The three fields (itemID long, storeCode string, count long) are the
     * ones avroProducerTest fills.
     */
    private static final String VALUE_SCHEMA = "{`type`:`record`,`name`:`com.saleValue`,`doc`:`Sale object stored as value`,`fields`:[{`name`:`itemID`,`type`:`long`,`doc`:`unique item ID`},{`name`:`storeCode`,`type`:`string`,`doc`:`store code `},{`name`:`count`,`type`:`long`,`doc`:`number of products shipped to store`}]}";


    /**
     * Takes a cluster id from the messaging endpoint. The method is synchronized so that only one
     * verification runs at a time on this controller, since the steps share the connector flag,
     * the received flag and the container.
     */
    @MessageMapping("/verify")
    @SendTo("/edp/verify")
    public synchronized void verifyCluster(@RequestBody long clusterId) throws IOException, URISyntaxException, InterruptedException {
        Cluster cluster = clusterService.findById(clusterId);

        //Plain Test
        Properties props = createPropeties(cluster);
        // The topic must exist before the plain producer and consumer steps use testTopic.
        TopicCreateTestCase(props);
        schemaRegistyTestCase(props, cluster);
        createConnectorTestCase(props, cluster);
        // The delete runs only after a successful create, so a failed create sends no delete
        // status.
        if (connectorTestStatus) {
            deleteConnectorTestCase(props, cluster);
        }
        plainProducerTest(props);
        plainConsumerTest(props);
        // Stops the consumer that plainConsumerTest started through sendMessage, so it stops
        // polling testTopic before the topic is deleted on the next line.
        container.stop();
        TopicDeleteTestCase(props);

        //Avro Test
        avroProducerTest((createAvroPropeties(cluster)));
        // Each call builds its own Properties object. The consumer reads avroTestTopic, which
        // avroProducerTest created and wrote to.
        avroConsumerTest((createAvroPropeties(cluster)), "avroTestTopic");
        // Removes the Avro topic with the plain config. The returned status string is not
        // reported.
        deleteTopic("avroTestTopic", props);

        //ACL Test
        createAcl(getAclObject(), props);
        deleteAclByUser("testUser", props);

        // The final status carries only the result "Done" and is sent after every step has
        // finished, whatever their outcomes.
        ClusterStatus doneStatus = new ClusterStatus();
        doneStatus.setResult("Done");
        SendResult.sendTestResult(doneStatus);
    }

    /**
     * Maps createTopic's return string to a status. Text containing "sucessfully" gives Completed
     * and "FAIL" gives Fail. "topic already exists" matches neither, so no final status follows
     * the Inprogress one. Exceptions that escape createTopic are caught and sent as Fail.
     */
    public void TopicCreateTestCase(Properties props) {
        String topic = "testTopic";
        String test = "creating topic testTopic with replication 3 and partitions 2";
        String category = "Topic";
        String description = "text";
        boolean testStatus = false;
        ClusterStatus status = createTopicStatus("Inprogress", topic, test, category, description, null);
        SendResult.sendTestResult(status);
        try {
            // Two partitions with replication factor 3 need at least three brokers; with fewer,
            // the broker rejects the request and createTopic returns "FAIL".
            String createTopicStatus = createTopic(topic, 2, 3, props);
            // The spelling "sucessfully" must match the literal returned by createTopic, or a
            // successful create would match neither branch.
            if (createTopicStatus.contains("sucessfully")) {
                status = createTopicStatus("Completed", topic, test, category, description, "Success");
                SendResult.sendTestResult(status);
            } else if (createTopicStatus.equals("FAIL")) {
                status = createTopicStatus("Fail", topic, test, category, description, createTopicStatus);
                SendResult.sendTestResult(status);
            }
        } catch (Exception e) {
            status = createTopicStatus("Fail", topic, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
        }
    }

    /**
     * Each Properties entry maps an operation name to a permission name. createAcl passes these to
     * AclOperation.valueOf and AclPermissionType.valueOf, so they must be exact enum constant
     * names.
     */
    public NewAclPemission getAclObject() {
        NewAclPemission aclPermission = new NewAclPemission();
        Properties operationPermission = new Properties();
        operationPermission.put("READ", "ALLOW");
        operationPermission.put("WRITE", "ALLOW");
        aclPermission.setUser("testUser");
        aclPermission.setResourceType("TOPIC");
        aclPermission.setResourceName("TestResourceName");
        aclPermission.setOperationPermission(operationPermission);
        return aclPermission;
    }

    /**
     * Builds one AclBinding per operation entry, each with a LITERAL pattern on the given resource
     * and the host "*". Two entries give two bindings. The valueOf lookups run before the try, so
     * an unknown name throws out of this method after Inprogress has already been sent.
     */
    public void createAcl(NewAclPemission permission, Properties props) {
        ArrayList<AclBinding> aclBindings = new ArrayList<AclBinding>();
        // "transcript" appears only as the component name in the reported status.
        String topic = "transcript";
        String test = "creating READ,WRITE Acl Permission to Topic ";
        String category = "ACL";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", topic, test, category, description, null);
        SendResult.sendTestResult(status);
        for (String key : permission.getOperationPermission().stringPropertyNames()) {
            String value = permission.getOperationPermission().getProperty(key);
            aclBindings.add((new AclBinding(new ResourcePattern(ResourceType.valueOf(permission.getResourceType()), permission.getResourceName(), PatternType.LITERAL),
                    new AccessControlEntry("User:" + permission.getUser(), "*", AclOperation.valueOf(key), AclPermissionType.valueOf(value)))));
        }
        // try-with-resources closes the AdminClient on both success and failure.
        try (AdminClient adminClient = AdminClient.create(props)) {
            // The returned futures are awaited, so Completed means the broker accepted the ACLs.
            adminClient.createAcls(aclBindings).all().get();
            status = createTopicStatus("Completed", topic, test, category, description, "Success");
            SendResult.sendTestResult(status);
        } catch (Exception e) {
            status = createTopicStatus("Fail", topic, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
        }
    }

    public void deleteAclByUser(String user, Properties props) {
        ArrayList<AclBindingFilter> aclBindingFilters = new ArrayList<AclBindingFilter>();
        String topic = "transcript";
        String test = "Delete Acl Using Username";
        String category = "ACL";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", topic, test, category, description, null);
        SendResult.sendTestResult(status);
        // A null name or host in the filter matches any value, and the ANY types match any
        // resource type, pattern, operation and permission. The filter therefore selects every ACL
        // whose principal is User:<user>.
        final AclBindingFilter FILTER = new AclBindingFilter(
                new ResourcePatternFilter(ResourceType.ANY, null, PatternType.ANY),
                new AccessControlEntryFilter("User:" + user, null, AclOperation.ANY, AclPermissionType.ANY)
        );
        try (AdminClient adminClient = AdminClient.create(props)) {
            // The delete is awaited, so broker errors end up in the catch and are reported as
            // Fail.
            adminClient.deleteAcls(Arrays.asList(FILTER)).all().get();
            status = createTopicStatus("Completed", topic, test, category, description, "Success");
            SendResult.sendTestResult(status);
        } catch (Exception e) {
            status = createTopicStatus("Fail", topic, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
        }
    }

    /**
     * Plain-text client config shared by AdminClient, producer and the listener container. The
     * SASL block is added only when both username and password are non-null, but the JAAS
     * credentials come from the API key and secret. For example, username "u", password "p" and
     * apiKey "k" give a JAAS username of "k".
     */
    public Properties createPropeties(Cluster cluster) {
        Properties props = new Properties();
        String serializer = StringSerializer.class.getName();
        String deserializer = StringDeserializer.class.getName();
        String jaasTemplate = "org.apache.kafka.common.security.plain.PlainLoginModule required username=\"%s\" password=\"%s\";";
        String jaasCfg = String.format(jaasTemplate, cluster.getApiKey(), cluster.getApiSecret());
        props.put("bootstrap.servers", cluster.getBootstrapServers());
        // Fixed group id with earliest reset, so a group with no committed offset reads testTopic
        // from the start and sees the message produced earlier.
        props.put("group.id", "consumertest");
        props.put("auto.offset.reset", "earliest");
        props.put("key.deserializer", deserializer);
        props.put("value.deserializer", deserializer);
        props.put("key.serializer", serializer);
        props.put("value.serializer", serializer);
        props.put("auto.create.topics.enable", true);
        if (cluster.getUsername() != null && cluster.getPassword() != null) {
            props.put("security.protocol", cluster.getSecurityProtocol());
            // The cluster's SSL-mechanism value is used as the SASL mechanism.
            props.put("sasl.mechanism", cluster.getSslMechanism());
            props.put("sasl.jaas.config", jaasCfg);
        }
        return props;
    }

    /**
     * Same connection settings as createPropeties, but with Confluent Avro serializers for both
     * keys and values, its own group id, and the Schema Registry URL plus basic-auth user info
     * that the Avro serializer and deserializer use to register and look up schemas.
     */
    public Properties createAvroPropeties(Cluster cluster) {
        Properties props = new Properties();
        String serializer = StringSerializer.class.getName();
        String deserializer = StringDeserializer.class.getName();
        String jaasTemplate = "org.apache.kafka.common.security.plain.PlainLoginModule required username=\"%s\" password=\"%s\";";
        String jaasCfg = String.format(jaasTemplate, cluster.getApiKey(), cluster.getApiSecret());
        props.put("bootstrap.servers", cluster.getBootstrapServers());
        props.put("group.id", "consumerAvrotest");
        props.put("enable.auto.commit", "true");
        props.put("auto.offset.reset", "earliest");
        props.put("key.deserializer", KafkaAvroDeserializer.class.getName());
        props.put("value.deserializer", KafkaAvroDeserializer.class.getName());
        props.put("key.serializer", KafkaAvroSerializer.class.getName());
        props.put("value.serializer", KafkaAvroSerializer.class.getName());
        props.put("auto.create.topics.enable", true);
        props.put("schema.registry.url", cluster.getSchemaRegistryUrls());
        props.put("basic.auth.credentials.source", "USER_INFO");
        // The registry user info is always "username:password" and is set before the null check
        // below.
        props.put("schema.registry.basic.auth.user.info", cluster.getUsername() + ":" + cluster.getPassword());
        if (cluster.getUsername() != null && cluster.getPassword() != null) {
            props.put("security.protocol", cluster.getSecurityProtocol());
            props.put("sasl.mechanism", cluster.getSslMechanism());
            props.put("sasl.jaas.config", jaasCfg);
        }
        return props;
    }

    /**
     * Reports the delete of testTopic. verifyCluster calls it only after the listener container
     * has been stopped.
     */
    public void TopicDeleteTestCase(Properties props) {
        String topic = "testTopic";
        String test = "Delete testTopic";
        String category = "Topic";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", topic, test, category, description, null);
        SendResult.sendTestResult(status);
        try {
            // deleteTopic catches its own exceptions and reports failure only in its return value,
            // which is inspected here.
            String deleteTopicStatus = deleteTopic(topic, props);
            // Any status other than "FAIL" counts as Completed.
            if (deleteTopicStatus.equals("FAIL")) {
                status = createTopicStatus("Fail", topic, test, category, description, deleteTopicStatus);
            } else {
                status = createTopicStatus("Completed", topic, test, category, description, "Success");
            }
            SendResult.sendTestResult(status);
        } catch (Exception e) {
            status = createTopicStatus("Fail", topic, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
        }
    }

    /**
     * Waits 5 s, then POSTs the test schema with basic auth to
     * <registry>/subjects/testSchema/versions/. Success means the call returned a body that could
     * be mapped to SchemaMapper. RestTemplate errors, such as non-2xx responses, are reported as
     * Fail. A malformed base URL throws URISyntaxException before the try and ends the whole
     * verification.
     */
    public void schemaRegistyTestCase(Properties props, Cluster cluster) throws URISyntaxException, InterruptedException {
        String schemaName = "testSchema";
        String test = "creating Schema registy with name testSchema ";
        String category = "Schema";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", schemaName, test, category, description, null);
        SendResult.sendTestResult(status);
        TimeUnit.SECONDS.sleep(5);
        HttpHeaders headers = createHeaders(cluster.getUsername(), cluster.getPassword());
        HttpEntity<Object> requestBody = new HttpEntity<Object>(createTestSchema().toString(), headers);
        final String baseUrl = cluster.getSchemaRegistryUrls() + "/subjects/" + schemaName + "/versions/";
        URI uri = new URI(baseUrl);
        try {
            SchemaMapper createdSchema = restClient.postForObject(uri, requestBody, SchemaMapper.class);
            status = createTopicStatus("Completed", schemaName, test, category, description, "Success");
            SendResult.sendTestResult(status);
        } catch (Exception e) {
            status = createTopicStatus("Fail", schemaName, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
        }
    }

    /**
     * Waits 5 s, then PUTs the connector config to <connect>/connectors/testConnector/config,
     * which Kafka Connect uses to create or update a connector by name. No auth header is sent.
     * The outcome is stored in connectorTestStatus for verifyCluster.
     */
    public void createConnectorTestCase(Properties props, Cluster cluster) throws URISyntaxException, InterruptedException {
        String connectorName = "testConnector";
        String test = "creating FileStreamSinkConnector Connector with name testConnector ";
        String category = "Connector";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", connectorName, test, category, description, null);
        SendResult.sendTestResult(status);
        TimeUnit.SECONDS.sleep(5);
        HttpHeaders connectorHeaders = new HttpHeaders();
        connectorHeaders.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<Object> connectorRequestBody = new HttpEntity<Object>(createdTestConnectore(), connectorHeaders);
        try {
            restClient.exchange(cluster.getConnectUrls() + "/connectors/" + connectorName + "/config", HttpMethod.PUT, connectorRequestBody, Object.class).getBody();
            status = createTopicStatus("Completed", connectorName, test, category, description, "success");
            SendResult.sendTestResult(status);
            connectorTestStatus = true;
        } catch (Exception e) {
            status = createTopicStatus("Fail", connectorName, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
            connectorTestStatus = false;
        }
    }

    /**
     * Waits 5 s, then sends DELETE to <connect>/connectors/testConnector. The entity carries only
     * headers, and any exception is reported as Fail.
     */
    public void deleteConnectorTestCase(Properties props, Cluster cluster) throws URISyntaxException, InterruptedException {
        String connectorName = "testConnector";
        String test = "Delete FileStreamSinkConnector Connector with name testConnector ";
        String category = "Connector";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", connectorName, test, category, description, null);
        SendResult.sendTestResult(status);
        TimeUnit.SECONDS.sleep(5);
        HttpHeaders deleteHeaders = new HttpHeaders();
        deleteHeaders.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<Object> deleteRequestBody = new HttpEntity<Object>(deleteHeaders);
        try {
            restClient.exchange(cluster.getConnectUrls() + "/connectors/" + connectorName, HttpMethod.DELETE, deleteRequestBody, Object.class).getStatusCode();
            status = createTopicStatus("Completed", connectorName, test, category, description, "Success");
            SendResult.sendTestResult(status);
        } catch (Exception e) {
            status = createTopicStatus("Fail", connectorName, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
        }
    }

    /**
     * Waits 5 s, then sends "testmessage" to testTopic. plainConsumerTest later checks for that
     * exact value.
     */
    public void plainProducerTest(Properties props) throws InterruptedException {
        String topic = "testTopic";
        String producer = "Plain-Producer";
        String test = "Creating plain string producer ";
        String category = "Producer";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", producer, test, category, description, null);
        SendResult.sendTestResult(status);
        TimeUnit.SECONDS.sleep(5);
        try {
            // produce sends on a separate thread and waits for it, so Completed means the record
            // was sent and a failed send is reported as Fail.
            produce("testmessage", topic, props);
            status = createTopicStatus("Completed", producer, test, category, description, "Success");
            SendResult.sendTestResult(status);
        } catch (Exception e) {
            status = createTopicStatus("Fail", producer, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
        }
    }

    /**
     * Starts an asynchronous listener and judges it only after a fixed 10 s wait. If the flag is
     * still false and nothing threw, neither Completed nor Fail is sent after Inprogress.
     */
    public void plainConsumerTest(Properties props) throws InterruptedException {
        String topic = "testTopic";
        String consumer = "Plain-Consumer";
        String test = "Creating plain string Consumer ";
        String category = "Consumer";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", consumer, test, category, description, null);
        SendResult.sendTestResult(status);
        TimeUnit.SECONDS.sleep(5);
        try {
            // Reset before starting the listener so that a true left over from an earlier run is
            // not counted.
            isMessageReceived = false;
            // Despite its name, sendMessage only starts the listener container and returns
            // immediately.
            sendMessage(topic, props);
            TimeUnit.SECONDS.sleep(10);
            if (isMessageReceived) {
                status = createTopicStatus("Completed", consumer, test, category, description, "Success");
                SendResult.sendTestResult(status);
            }
        } catch (Exception e) {
            status = createTopicStatus("Fail", consumer, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
        }
    }

    /**
     * Creates avroTestTopic with one partition and replication 3 and ignores the result, so an
     * existing topic is reused. It then sends one random Avro record.
     */
    @SuppressWarnings("unchecked")
    public void avroProducerTest(Properties props) throws InterruptedException {
        String topicName = "avroTestTopic";
        // Exceptions other than InterruptedException or ExecutionException are not caught here and
        // end verifyCluster.
        String createTopicStatus = createTopic(topicName, 1, 3, props);
        String avroProducer = "Avro-Producer";
        String test = "Creating Avro Schema producer ";
        String category = "Producer";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", avroProducer, test, category, description, null);
        SendResult.sendTestResult(status);
        TimeUnit.SECONDS.sleep(5);
        // The producer is built outside the try, so a config error throws out of the method after
        // Inprogress has been sent.
        Producer<String, Object> producer = new KafkaProducer<>(props);
        Random r = new Random();
        // The value is from 0 to 9. For example, 7 gives key "Key-7", itemID 7, storeCode
        // "store-code-7" and count 7.
        Long randomInt = new Long(r.nextInt(10));
        Schema valueSchema = getSchema(VALUE_SCHEMA);
        GenericRecord valueRecord = new GenericData.Record(valueSchema);
        valueRecord.put("itemID", randomInt);
        valueRecord.put("storeCode", "store-code-" + randomInt);
        valueRecord.put("count", randomInt);
        try {
            ProducerRecord newRecord = new ProducerRecord(topicName, "Key-" + randomInt, valueRecord);
            // The returned future is not awaited, so Completed means only that send accepted the
            // record. Broker-side failures are not seen here.
            producer.send(newRecord);
            status = createTopicStatus("Completed", avroProducer, test, category, description, "Success");
            SendResult.sendTestResult(status);
        } catch (Exception e) {
            status = createTopicStatus("Fail", avroProducer, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
        } finally {
            // close blocks until buffered records have been sent, or have failed, before the
            // consumer step starts.
            producer.close();
        }
    }

    /**
     * Subscribes to the topic and polls for up to 10 s, judging the first record it receives. If
     * that record's value is null, no Completed or Fail is sent, but the consumer is still closed.
     */
    public void avroConsumerTest(Properties props, String topicName) {
        String avroConsumer = "Avro-Consumer";
        String test = "Creating Avro Schema Consumer ";
        String category = "Consumer";
        String description = "text";
        ClusterStatus status = createTopicStatus("Inprogress", avroConsumer, test, category, description, null);
        SendResult.sendTestResult(status);
        KafkaConsumer<String, Object> consumer = new KafkaConsumer(props);
        consumer.subscribe(Arrays.asList(topicName));
        try {
            // The first record closes the consumer and ends the method; without a record the loop
            // ends after the plain consumer's 10 s and a Fail status is sent.
            long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
            while (System.currentTimeMillis() < deadline) {
                // Each poll waits at most 1000 ms. Only the first record of a non-empty batch is
                // looked at.
                ConsumerRecords<String, Object> records = consumer.poll(1000);
                Iterator iterator = records.iterator();
                if (iterator.hasNext()) {
                    ConsumerRecord<String, Object> record = (ConsumerRecord<String, Object>) iterator.next();
                    System.out.println("==================================================" + record.value());
                    if (record.value() != null) {
                        status = createTopicStatus("Completed", avroConsumer, test, category, description, "Success");
                        SendResult.sendTestResult(status);
                    }
                    consumer.close();
                    return;
                }
            }
            status = createTopicStatus("Fail", avroConsumer, test, category, description, "No record received");
            SendResult.sendTestResult(status);
            consumer.close();
        } catch (Exception e) {
            status = createTopicStatus("Fail", avroConsumer, test, category, description, e.getMessage());
            SendResult.sendTestResult(status);
            consumer.close();
        }
    }

    /**
     * A new parser per call means named types seen in earlier parses cannot collide with this one.
     */
    private static Schema getSchema(String schemaString) {
        Schema.Parser parser = new Schema.Parser();
        return parser.parse(schemaString.replace('`', '"'));
    }

    /**
     * Shared status builder for every category, not just topics. The component is always "Kafka",
     * and result is null for Inprogress messages.
     */
    public ClusterStatus createTopicStatus(String state, String componentName, String test, String category, String description, String result) {
        ClusterStatus status = new ClusterStatus();
        status.setComponent("Kafka");
        status.setCategory(category);
        status.setTest(test);
        status.setDescription(description);
        status.setComponentName(componentName);
        status.setStatus(state);
        status.setResult(result);
        return status;
    }

    /**
     * Sends one string record and waits for the send to finish. A failure on the worker thread is
     * rethrown on the calling thread.
     */
    public void produce(String msg, String topic, Properties props) throws Exception {
        // The send runs on its own thread; the caller waits for it and gets its failure.
        final Exception[] failure = new Exception[1];
        Thread producerThread = new Thread() {
            public void run() {
                try {
                    Producer<String, String> producer = new KafkaProducer<>(props);
                    Future<RecordMetadata> sent = producer.send(new ProducerRecord<String, String>(topic, msg));
                    // close waits for in-flight sends, so the get below returns at once, with
                    // metadata or an ExecutionException.
                    producer.close();
                    sent.get();
                } catch (Exception e) {
                    System.out.println(e);
                    failure[0] = e;
                }
            }
        };
        producerThread.start();
        // join makes the worker's write to failure[0] visible here, so the plain array needs no
        // extra synchronization.
        producerThread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Builds Basic-auth headers with a JSON content type, using an anonymous HttpHeaders subclass
     * with an instance initializer. For example, "u" and "p" give "u:p" as ASCII, which
     * Base64-encodes to "Basic dTpw".
     */
    HttpHeaders createHeaders(String username, String password) {
        return new HttpHeaders() {{
            String auth = username + ":" + password;
            byte[] encodedAuth = Base64.encodeBase64(
                    auth.getBytes(Charset.forName("US-ASCII")));
            String authHeader = "Basic " + new String(encodedAuth);
            set("Authorization", authHeader);
            setContentType(MediaType.APPLICATION_JSON);
        }};
    }

    /**
     * Never throws. It returns "topic deleted sucessfully" once the broker confirms the delete,
     * and "FAIL" for any exception, including a topic that does not exist.
     */
    public static String deleteTopic(final String topic, final Properties cloudConfig) {
        try {
            try (final AdminClient adminClient = AdminClient.create(cloudConfig)) {
                List<String> topics = new ArrayList<String>();
                topics.add(topic);
                // The deletion is awaited, so a broker error is reported as "FAIL".
                adminClient.deleteTopics(topics).all().get();
                return "topic deleted sucessfully";
            }
        } catch (Exception e) {
            return "FAIL";
        }
    }

    /**
     * Returns "topic created sucessfully", "topic already exists" (when the ExecutionException's
     * cause is TopicExistsException) or "FAIL". Runtime exceptions, for example from
     * AdminClient.create, are not caught and reach the caller.
     */
    public static String createTopic(final String topic, final int partitions, final int replication, final Properties cloudConfig) {
        // The replication factor is cast to short because NewTopic takes a short; 3 stays 3.
        final NewTopic newTopic = new NewTopic(topic, partitions, (short) replication);
        try {
            try (final AdminClient adminClient = AdminClient.create(cloudConfig)) {
                adminClient.createTopics(Collections.singletonList(newTopic)).all().get();
                return "topic created sucessfully";
            }
        } catch (InterruptedException | ExecutionException e) {
            if (e.getCause() instanceof TopicExistsException) return "topic already exists";
            return "FAIL";
        }
    }

    /**
     * Schema Registry expects a JSON object whose "schema" field holds the Avro schema as an
     * escaped string. Here that is a record named "evolution" with string, int and float fields.
     */
    public JSONObject createTestSchema() {
        SchemaDetail schema = new SchemaDetail();
        String schemaString = "{\"type\":\"record\",\"name\":\"evolution\",\"doc\":\"This is a sample Avro schema to get you started. Please edit\",\"namespace\":\"com.landoop\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"number1\",\"type\":\"int\"},{\"name\":\"number2\",\"type\":\"float\"}]}";
        schema.setSchemaDetail(schemaString);
        JSONObject object = new JSONObject();
        object.put("schema", schema.getSchemaDetail());
        return object;
    }

    /**
     * Round-trips the JSONObject through Gson into a generic map, so RestTemplate's JSON converter
     * writes it as a JSON object.
     */
    public Object createdTestConnectore() {
        JSONObject object = new JSONObject();
        object.put("name", "testConnector");
        object.put("connector.class", "org.apache.kafka.connect.file.FileStreamSinkConnector");
        object.put("topics", "test1");
        Gson g = new Gson();
        return g.fromJson(object.toString(), Object.class);
    }

    /**
     * Builds and starts a listener container on the topic and returns without waiting. The
     * listener sets isMessageReceived only when a record's value is exactly "testmessage".
     */
    public void sendMessage(String topic, Properties props) throws IOException {
        //KAFKA CONSUMER
        ContainerProperties containerProps = new ContainerProperties(new String[]{topic});
        CountDownLatch latch = new CountDownLatch(4);
        containerProps.setMessageListener(new MessageListener<Integer, String>() {

            @Override
            public void onMessage(ConsumerRecord<Integer, String> message) {
                if (message.value().equals("testmessage"))
                    isMessageReceived = true;
                latch.countDown();
            }

        });
        //start up the consumer
        container = createContainer(containerProps, props);
        container.start();
    }

    /**
     * Properties extends Hashtable<Object,Object>, so the raw cast lets the same config feed the
     * Spring consumer factory.
     */
    private KafkaMessageListenerContainer<Integer, String> createContainer(ContainerProperties containerProps, Properties property) {
        Map<String, Object> props = (Map) property;
        DefaultKafkaConsumerFactory<Integer, String> cf = new DefaultKafkaConsumerFactory<Integer, String>(props);
        return new KafkaMessageListenerContainer<>(cf, containerProps);
    }
}
