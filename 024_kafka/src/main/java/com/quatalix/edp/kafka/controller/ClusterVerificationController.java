/*
 * Runs a fixed sequence of live checks against a Kafka cluster loaded by id, and reports each step
 * as a ClusterStatus message through SendResult. verifyCluster sets the order: create testTopic,
 * register a schema over REST, then create and delete a connector over the Connect REST API. After
 * that it runs a plain string produce and consume round trip on testTopic and deletes that topic.
 * Last, it runs an Avro produce and consume on avroTestTopic and deletes it. String clients take
 * their settings from createPropeties and Avro clients from createAvroPropeties. Instance fields
 * and the static container carry results between steps, and verifyCluster is synchronized so one
 * run at a time uses them on a controller.
 */
package com.quatalix.edp.kafka.controller;

import static org.apache.kafka.clients.consumer.ConsumerConfig.AUTO_OFFSET_RESET_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.GROUP_ID_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG;
import static org.apache.kafka.clients.consumer.ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG;
import static org.apache.kafka.clients.producer.ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG;
import static org.apache.kafka.clients.producer.ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG;

import com.google.gson.Gson;
import com.quatalix.edp.kafka.config.KafkaConfigurationUtils;
import com.quatalix.edp.kafka.entity.Cluster;
import com.quatalix.edp.kafka.entity.ClusterStatus;
import com.quatalix.edp.kafka.entity.TopicConfig;
import com.quatalix.edp.kafka.helper.SendResult;
import com.quatalix.edp.kafka.service.ClusterService;
import com.quatalix.edp.kafka.service.KafkaSevice;
import com.quatalix.edp.schemareg.entity.SchemaDetail;
import com.quatalix.edp.schemareg.entity.SchemaMapper;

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
import java.util.concurrent.TimeUnit;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;
import org.apache.commons.codec.binary.Base64;
import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.DeleteTopicsResult;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.config.SaslConfigs;
import org.apache.kafka.common.errors.TopicExistsException;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.KafkaMessageListenerContainer;
import org.springframework.kafka.listener.MessageListener;
import org.springframework.kafka.listener.config.ContainerProperties;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * No method here carries an HTTP request mapping; the only entry point is verifyCluster, which is
 * bound through the messaging annotation /verify.
 */
@RequestMapping(value = "/api/cluster")
@RestController
public class ClusterVerificationController {
	@Autowired
	private KafkaSevice kafkaSevice;

	/**
	 * Used for the schema registry POST and for the Connect PUT and DELETE calls.
	 */
	@Autowired
	private RestTemplate restClient;
	
	@Autowired
	private KafkaConfigurationUtils configurationUtils;
	@Autowired
	private ClusterService clusterService;

	private static String avroConsumerStatus = null;

	/**
	 * Set from the listener container's thread. plainConsumerTest resets it before starting the
	 * listener.
	 */
	private boolean isMessageReceived = false;

	/**
	 * Holds the listener container that sendMessage starts; verifyCluster stops it after the plain
	 * consumer check. Because it is static, it is shared by every instance of this class.
	 */
	static KafkaMessageListenerContainer<Integer, String> container;

	/**
	 * Set by createConnectorTestCase, and true only when the connector PUT returned without
	 * throwing. verifyCluster reads it to decide whether the delete-connector step runs.
	 */
	private boolean connectorTestStatus;

	/**
	 * Backticks stand in for double quotes so the literal needs no escaping; getSchema swaps them
	 * back before parsing. The record has itemID (long), storeCode (string) and count (long),
	 * which avroProducerTest fills.
	 */
	private static final String VALUE_SCHEMA = "{`type`:`record`,`name`:`com.saleValue`,`doc`:`Sale object"
			+ " stored as value`," + "`fields`:[{`name`:`itemID`,`type`:`long`,"
			+ "`doc`:`unique item ID`},{`name`:`storeCode`," + "`type`:`string`,`doc`:`store code `},"
			+ "{`name`:`count`,`type`:`long`,"
			+ "`doc`:`number of products shipped to store`}]}";

	/**
	 * @param cluster Cluster entity
	 * @return Properties which are to be passed as configuration
	 */
	public Properties createPropeties(Cluster cluster) {

		// A single Properties object serves the consumer, the producer and AdminClient, so it
		// carries serializer and deserializer keys together.
		Properties props = new Properties();

		String serializer = StringSerializer.class.getName();
		String deserializer = StringDeserializer.class.getName();

		// The JAAS line is filled from apiKey and apiSecret, while the SASL block below is added
		// only when username and password are both non-null. String.format writes a null argument
		// as the text "null".
		String jaasTemplate = "org.apache.kafka.common.security.plain.PlainLoginModule required username=\"%s\" password=\"%s\";";
		String jaasCfg = String.format(jaasTemplate, cluster.getApiKey(), cluster.getApiSecret());

		props.put(BOOTSTRAP_SERVERS_CONFIG, cluster.getBootstrapServers());

		// testTopic is created fresh in each run and deleted at the end, so with reset "earliest"
		// the listener reads from the start of the topic. That includes the record
		// plainProducerTest wrote before the container started.
		props.put(GROUP_ID_CONFIG, "consumertest");

		props.put(AUTO_OFFSET_RESET_CONFIG, "earliest");

		props.put(KEY_DESERIALIZER_CLASS_CONFIG, deserializer);
		props.put(VALUE_DESERIALIZER_CLASS_CONFIG, deserializer);

		props.put(KEY_SERIALIZER_CLASS_CONFIG, serializer);
		props.put(VALUE_SERIALIZER_CLASS_CONFIG, serializer);

		props.put("auto.create.topics.enable", true);

		if (cluster.getUsername() != null && cluster.getPassword() != null) {
			// The key comes from ProducerConfig, but "security.protocol" is the same key for
			// consumers and admin clients, so all three pick it up.
			props.put(ProducerConfig.SECURITY_PROTOCOL_CONFIG, cluster.getSecurityProtocol());
			props.put(SaslConfigs.SASL_MECHANISM, cluster.getSslMechanism());
			props.put(SaslConfigs.SASL_JAAS_CONFIG, jaasCfg);
		}

		return props;

	}

	/**
	 * @param cluster Cluster entity
	 * @return Properties for avro types which are to be passed as configuration
	 */
	public Properties createAvroPropeties(Cluster cluster) {

		// Uses its own group "consumerAvrotest", with auto commit on, so its offsets stay separate
		// from the plain "consumertest" group.
		Properties props = new Properties();

		String serializer = StringSerializer.class.getName();
		String deserializer = StringDeserializer.class.getName();

		String jaasTemplate = "org.apache.kafka.common.security.plain.PlainLoginModule required username=\"%s\" password=\"%s\";";
		String jaasCfg = String.format(jaasTemplate, cluster.getApiKey(), cluster.getApiSecret());

		props.put(BOOTSTRAP_SERVERS_CONFIG, cluster.getBootstrapServers());

		props.put(GROUP_ID_CONFIG, "consumerAvrotest");
		props.put(ENABLE_AUTO_COMMIT_CONFIG, "true");
		props.put(AUTO_OFFSET_RESET_CONFIG, "earliest");

		// The Avro serializer and deserializer handle keys as well as values, so the String key
		// "Key-n" also goes through the schema registry.
		props.put(KEY_DESERIALIZER_CLASS_CONFIG, KafkaAvroDeserializer.class.getName());
		props.put(VALUE_DESERIALIZER_CLASS_CONFIG, KafkaAvroDeserializer.class.getName());

		props.put(KEY_SERIALIZER_CLASS_CONFIG, KafkaAvroSerializer.class.getName());
		props.put(VALUE_SERIALIZER_CLASS_CONFIG, KafkaAvroSerializer.class.getName());

		props.put("auto.create.topics.enable", true);

		props.put("schema.registry.url", cluster.getSchemaRegistryUrls());

		props.put("basic.auth.credentials.source", "USER_INFO");

		// The registry credentials are username and password joined by a colon, and this line runs
		// whether or not the SASL block below is applied.
		props.put("schema.registry.basic.auth.user.info", cluster.getUsername() + ":" + cluster.getPassword());

		if (cluster.getUsername() != null && cluster.getPassword() != null) {
			props.put(ProducerConfig.SECURITY_PROTOCOL_CONFIG, cluster.getSecurityProtocol());
			props.put(SaslConfigs.SASL_MECHANISM, cluster.getSslMechanism());
			props.put(SaslConfigs.SASL_JAAS_CONFIG, jaasCfg);
		}

		return props;

	}

	/**
	 * The steps must keep this order: produce writes to testTopic only after it is created, the
	 * container is stopped before the topic is deleted, and the Avro producer creates
	 * avroTestTopic itself. Most steps catch their own errors and only report them. A malformed
	 * registry URL throws URISyntaxException out of schemaRegistyTestCase and skips every later
	 * step. The method returns void, so results travel only through SendResult.
	 */
	@MessageMapping("/verify")
	@SendTo("/edp/verify")
	public synchronized void verifyCluster(@RequestBody long clusterId)
			throws IOException, URISyntaxException, InterruptedException {
		Cluster cluster = clusterService.findById(clusterId);
		/**
		 * initailize properties to be used to create connection for kafka
		 */
		Properties props = createPropeties(cluster);

		// topic create test case
		TopicCreateTestCase(props);

		// schema registry test case
		schemaRegistyTestCase(props, cluster);

		// create connector test case
		createConnectorTestCase(props, cluster);

		// delete connector test case
		if (connectorTestStatus == true) {
			// Deleting runs only after a successful create, so a failed create sends no delete
			// result at all.
			deleteConnectorTestCase(props, cluster);
		}

		// producer and consumer test cases
		plainProducerTest(props);
		// plainConsumerTest returns after a fixed 10-second wait; the container keeps consuming
		// until the next line stops it.
		plainConsumerTest(props);
		container.stop();

		// delete topic test case
		TopicDeleteTestCase(props);

		// schema registry producer & consumer test
		avroProducerTest(createAvroPropeties(cluster));
		// Each call builds a fresh Properties object, so the consumer does not share an instance
		// with the producer.
		avroConsumerTest(createAvroPropeties(cluster), "avroTestTopic");

		// delete schema topic test case
		deleteTopic("avroTestTopic", props);
	}

	/**
	 * test case for creating topic
	 * 
	 * @param props kafka cluster configuration
	 */
	public void TopicCreateTestCase(Properties props) {
		ClusterStatus status;
		// Example: on a cluster with fewer than 3 brokers, creation fails with an
		// ExecutionException whose cause is not TopicExistsException. createTopic then returns
		// "FAIL", and this step sends Fail with that result.
		String topic = "testTopic";
		String test = "creating topic" + " " + topic + " with replication 3" + " " + "and partitions 2";
		String category = "Topic";
		String description = "text";
		boolean testStatus = false;

		// while test initialization
		status = createTopicStatus("Inprogress", topic, test, category, description, null);
		SendResult.sendTestResult(status);
		// Only a result containing "sucessfully" sends Completed. "topic already exists" and
		// "FAIL" send Fail with that result.
		try {
			// test for topic
			String createTopicStatus = createTopic(topic, 2, 3, props);
			// check if test is passed
			if (createTopicStatus.contains("sucessfully")) {
				status = createTopicStatus("Completed", topic, test, category, description, "Success");
				SendResult.sendTestResult(status);
			} else {
				status = createTopicStatus("Fail", topic, test, category, description, createTopicStatus);
				SendResult.sendTestResult(status);
			}
		}
		// if test fails
		catch (Exception e) {
			status = createTopicStatus("Fail", topic, test, category, description, e.getMessage());
			SendResult.sendTestResult(status);
		}
	}

	/**
	 * test case for delete topic
	 * 
	 * @param props kafka cluster configuration
	 */
	public void TopicDeleteTestCase(Properties props) {

		ClusterStatus status;
		String topic = "testTopic";
		String test = "Delete" + " " + topic;
		String category = "Topic";
		String description = "text";

		// while test initialization
		status = createTopicStatus("Inprogress", topic, test, category, description, null);
		SendResult.sendTestResult(status);
		try {
			// test for topic delete
			String deleteTopicStatus = deleteTopic(topic, props);
			// deleteTopic turns every exception into the string "FAIL", so failures arrive here as
			// that string rather than through the catch below.
			if (deleteTopicStatus.contains("sucessfully")) {
				status = createTopicStatus("Completed", topic, test, category, description, "Success");
				SendResult.sendTestResult(status);
			} else {
				status = createTopicStatus("Fail", topic, test, category, description, deleteTopicStatus);
				SendResult.sendTestResult(status);
			}
		}
		// if test fails
		catch (Exception e) {
			status = createTopicStatus("Fail", topic, test, category, description, e.getMessage());
			SendResult.sendTestResult(status);
		}
	}

	/**
	 * test case for schema registry
	 * 
	 * @param props   kafka cluster configuration
	 * @param cluster username , password , kafka urls
	 */

	public void schemaRegistyTestCase(Properties props, Cluster cluster) throws URISyntaxException, InterruptedException {
		ClusterStatus status;
		String schemaName = "testSchema";
		String test = "creating Schema registy with name testSchema ";
		String category = "Schema";
		String description = "text";
		// while test initialiazation
		status = createTopicStatus("Inprogress", schemaName, test, category, description, null);
		SendResult.sendTestResult(status);
		// The steps from here on block for 5 seconds after sending Inprogress; since verifyCluster
		// is synchronized, each pause adds to the length of the whole run.
		TimeUnit.SECONDS.sleep(5);

		// Basic auth from the cluster's username and password, with a JSON content type.
		HttpHeaders headers = createHeaders(cluster.getUsername(), cluster.getPassword());
		HttpEntity<Object> requestBody = new HttpEntity<>(createTestSchema().toString(), headers);
		// A POST to /subjects/testSchema/versions/ registers the body's schema under the subject
		// testSchema.
		String baseUrl = cluster.getSchemaRegistryUrls() + "/subjects/" + schemaName + "/versions/";
		// Built outside the try, so a URISyntaxException escapes this method instead of producing
		// a Fail status.
		URI uri = new URI(baseUrl);
		try {
			// schema registry rest call
			SchemaMapper createdSchema = restClient.postForObject(uri, requestBody, SchemaMapper.class);
			status = createTopicStatus("Completed", schemaName, test, category, description, "Success");
			SendResult.sendTestResult(status);
		}
		// if test fails
		catch (Exception e) {
			status = createTopicStatus("Fail", schemaName, test, category, description, e.getMessage());
			SendResult.sendTestResult(status);
		}

	}

	/**
	 * test case for create connector
	 * 
	 * @param props kafka cluster configuration
	 * @param cluster username , password , kafka urls
	 */


	public void createConnectorTestCase(Properties props, Cluster cluster)
			throws URISyntaxException, InterruptedException {
		ClusterStatus status;
		String connectorName = "testConnector";
		String test = "creating " + "FileStreamSinkConnector" + " " + "Connector with name" + " " + connectorName
				+ " ";
		String category = "Connector";
		String description = "text";

		// while test initialiazation
		status = createTopicStatus("Inprogress", connectorName, test, category, description, null);
		SendResult.sendTestResult(status);
		TimeUnit.SECONDS.sleep(5);
		// Unlike the registry call, this request carries no Authorization header, only the JSON
		// content type.
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);

		/**
		 * initailize properties and create object mapper using HttpEntity class
		 * containing connector configuration as body and headers
		 */
		HttpEntity<Object> requestBody = new HttpEntity<>(createdTestConnectore(), headers);
		try {
			// connector rest call
			ResponseEntity<Object> response = restClient
					.exchange(cluster.getConnectUrls() + "/connectors/" + connectorName + "/config", HttpMethod.PUT,
							requestBody, Object.class);
			Object createdSchema = response.getBody();
			status = createTopicStatus("Completed", connectorName, test, category, description, "success");
			SendResult.sendTestResult(status);
			// verifyCluster reads this flag right after this method returns.
			connectorTestStatus = true;
		}
		// if test fails
		catch (Exception e) {
			status = createTopicStatus("Fail", connectorName, test, category, description, e.getMessage());
			SendResult.sendTestResult(status);
			connectorTestStatus = false;
		}

	}

	/**
	 * test case for delete connector
	 * 
	 * @param props kafka cluster configuration
	 * @param cluster username , password , kafka urls
	 */
	public void deleteConnectorTestCase(Properties props, Cluster cluster)
			throws URISyntaxException, InterruptedException {
		ClusterStatus status;
		String connectorName = "testConnector";
		String test = "Delete " + "FileStreamSinkConnector" + " " + "Connector with name" + " " + connectorName + " ";
		String category = "Connector";
		String description = "text";

		// while test initialiazation
		status = createTopicStatus("Inprogress", connectorName, test, category, description, null);
		SendResult.sendTestResult(status);
		TimeUnit.SECONDS.sleep(5);
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// The DELETE carries headers only, no body; the response status is read but does not
		// change the result.
		HttpEntity<Object> requestBody = new HttpEntity<>(headers);
		try {
			// connector rest call
			ResponseEntity<Object> response = restClient.exchange(
					cluster.getConnectUrls() + "/connectors/" + connectorName, HttpMethod.DELETE, requestBody,
					Object.class);
			HttpStatus createdSchema = response.getStatusCode();
			status = createTopicStatus("Completed", connectorName, test, category, description, "Success");
			SendResult.sendTestResult(status);
		}
		// if test fails
		catch (Exception e) {
			status = createTopicStatus("Fail", connectorName, test, category, description, e.getMessage());
			SendResult.sendTestResult(status);
		}

	}

	/**
	 * test for producer
	 * 
	 * @param props kafka cluster configuration
	 */
	public void plainProducerTest(Properties props) throws InterruptedException {
		ClusterStatus status;
		String topic = "testTopic";
		String producer = "Plain-Producer";
		String test = "Creating plain string producer ";
		String category = "Producer";
		String description = "text";

		// while test initilaization
		status = createTopicStatus("Inprogress", producer, test, category, description, null);
		SendResult.sendTestResult(status);
		TimeUnit.SECONDS.sleep(5);
		try {
			// test for producer
			produce("testmessage", topic, props);
			status = createTopicStatus("Completed", producer, test, category, description, "Success");
			SendResult.sendTestResult(status);
		} catch (Exception e) {
			// if test fails
			status = createTopicStatus("Fail", producer, test, category, description, e.getMessage());
			SendResult.sendTestResult(status);
		}

	}

	/**
	 * test for consumer
	 * 
	 * @param props kafka cluster configuration
	 */
	public void plainConsumerTest(Properties props) throws InterruptedException {

		ClusterStatus status;
		String topic = "testTopic";
		String consumer = "Plain-Consumer";
		String test = "Creating plain string Consumer ";
		String category = "Consumer";
		String description = "text";

		// while test initilaization
		status = createTopicStatus("Inprogress", consumer, test, category, description, null);
		SendResult.sendTestResult(status);
		TimeUnit.SECONDS.sleep(5);
		try {
			// test for consumer
			isMessageReceived = false;
			sendMessage(topic, props);
			// Fixed 10-second window for the container thread to receive the record. If nothing
			// matching arrives, neither Completed nor Fail is sent for this step.
			TimeUnit.SECONDS.sleep(10);
			if (isMessageReceived) {
				status = createTopicStatus("Completed", consumer, test, category, description, "Success");
				SendResult.sendTestResult(status);
			}
		} catch (Exception e) {
			// if test fails
			status = createTopicStatus("Fail", consumer, test, category, description, e.getMessage());
			SendResult.sendTestResult(status);
		}

	}

	/**
	 * test for Avro producer
	 * 
	 * @param props kafka cluster configuration
	 */
	public void avroProducerTest(Properties props) throws InterruptedException {

		ClusterStatus status;

		String topicName = "avroTestTopic";
		// The result is ignored, so an existing avroTestTopic from an earlier run does not stop
		// the step. One partition, replication 3.
		createTopic(topicName, 1, 3, props);
		String avroProducer = "Avro-Producer";
		String test = "Creating Avro Schema producer ";
		String category = "Producer";
		String description = "text";

		// while test initilaization
		status = createTopicStatus("Inprogress", avroProducer, test, category, description, null);
		SendResult.sendTestResult(status);
		TimeUnit.SECONDS.sleep(5);
		// Created outside the try, so a construction failure escapes to verifyCluster and skips
		// the Avro consumer and the final topic delete.
		Producer<String, Object> producer = new KafkaProducer<>(props);
		Random r = new Random();
		// A value from 0 to 9; for example 7 gives itemID 7, storeCode "store-code-7", count 7 and
		// key "Key-7".
		Long randomInt = new Long(r.nextInt(10));
		Schema valueSchema = getSchema(VALUE_SCHEMA);
		GenericRecord valueRecord = new GenericData.Record(valueSchema);
		valueRecord.put("itemID", randomInt);
		valueRecord.put("storeCode", "store-code-" + randomInt);
		valueRecord.put("count", randomInt);

		try {
			// test for producer
			ProducerRecord newRecord = new ProducerRecord(topicName, "Key-" + randomInt, valueRecord);
			// send is asynchronous and its Future is not awaited, so Completed means the record
			// was handed to the producer. A delivery failure reported later does not reach this
			// catch; close in the finally block waits for sends already in flight.
			producer.send(newRecord);
			status = createTopicStatus("Completed", avroProducer, test, category, description, "Success");
			SendResult.sendTestResult(status);
		}
		// if test fails
		catch (Exception e) {
			status = createTopicStatus("Fail", avroProducer, test, category, description, e.getMessage());
			SendResult.sendTestResult(status);
		} finally {
			producer.close();
		}

	}

	/**
	 * test for Avro Consumer
	 * 
	 * @param props kafka cluster configuration
	 */
	public void avroConsumerTest(Properties props, String topicName) {

		ClusterStatus status;
		String avroConsumer = "Avro-Consumer";
		String test = "Creating Avro Schema Consumer ";
		String category = "Consumer";
		String description = "text";

		// while test initilaization
		status = createTopicStatus("Inprogress", avroConsumer, test, category, description, null);
		SendResult.sendTestResult(status);
		KafkaConsumer<String, Object> consumer = new KafkaConsumer<>(props);

		consumer.subscribe(Arrays.asList(topicName));

		// Wall-clock limit of 10 seconds. If no record arrives in that time, no Completed or Fail
		// status is sent.
		long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
		try {
			while (System.currentTimeMillis() < deadline) {

				// Blocks up to 1000 ms per poll. If no record arrives before the deadline, the
				// loop ends and the consumer is closed.
				ConsumerRecords<String, Object> records = consumer.poll(1000);

				Iterator<ConsumerRecord<String, Object>> iterator = records.iterator();
				// Only the first record of the first non-empty batch is examined.
				if (iterator.hasNext()) {
					ConsumerRecord<String, Object> record = iterator.next();
					System.out.println("==================================================" + record.value());

					// test for consumer
					if (record.value() != null) {

						status = createTopicStatus("Completed", avroConsumer, test, category, description, "Success");
						SendResult.sendTestResult(status);

					}

					// Closing here ends the check after the first batch.
					consumer.close();

				}

			}
		} catch (Exception e) {
			// the next poll on the closed consumer ends the loop
		} finally {
			consumer.close();
		}

	}

	/**
	 * Turns the backtick form back into standard JSON quotes and parses it; invalid schema text
	 * makes the parser throw.
	 */
	private static Schema getSchema(String schemaString) {
		Schema.Parser parser = new Schema.Parser();
		return parser.parse(schemaString.replace('`', '"'));
	}

	/**
	 * Every step uses this builder, not just the topic steps. The component is always "Kafka", and
	 * result is null for Inprogress messages.
	 */
	public ClusterStatus createTopicStatus(String state, String componentName, String test, String category,
			String description, String result) {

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
	 * @param msg Message to be sent with producer
	 * @param topic topic to send the message to
	 * @param props kafka cluster configuration
	 */
	public void produce(String msg, String topic, Properties props) throws Exception {
		// Start producer thread and wait for its send
		final Exception[] failure = new Exception[1];
		Thread one = new Thread() {
			@Override
			public void run() {
				try (Producer<String, String> producer = new KafkaProducer<>(props)) {
					// get() waits for the broker's acknowledgement, and try-with-resources closes
					// the producer afterwards.
					producer.send(new ProducerRecord<String, String>(topic, msg)).get();

				} catch (Exception v) {
					System.out.println(v);
					failure[0] = v;
				}

			}
		};
		one.start();
		one.join();
		if (failure[0] != null) {
			throw failure[0];
		}

	}

	/**
	 * An anonymous HttpHeaders subclass fills itself in an instance initializer. Example: username
	 * "a" and password "b" give "a:b", which encodes to "YTpi", so the header is "Basic YTpi".
	 */
	HttpHeaders createHeaders(String username, String password) {
		return new HttpHeaders() {
			{
				String auth = username + ":" + password;
				byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(Charset.forName("US-ASCII")));
				String authHeader = "Basic " + new String(encodedAuth);
				set("Authorization", authHeader);
				setContentType(MediaType.APPLICATION_JSON);
			}
		};
	}

	/**
	 * deletes kafka topic
	 * 
	 * @param topic       IN - topic that has to be deleted
	 * @param cloudConfig IN
	 * @return OUT - whether successful or not
	 */
	public static String deleteTopic(final String topic, final Properties cloudConfig) {
		try {
			try (AdminClient adminClient = AdminClient.create(cloudConfig)) {
				List<String> topics = new ArrayList<String>();
				topics.add(topic);

				DeleteTopicsResult result = adminClient.deleteTopics(topics);
				// Waits until the deletion finishes. Any failure, including a topic that does not
				// exist, falls to the catch and returns "FAIL". The success text contains
				// "sucessfully", which TopicDeleteTestCase checks for.
				result.all().get();

				return "topic deleted sucessfully";
			}
		} catch (Exception e) {
			return "FAIL";
		}

	}

	public static String createTopic(final String topic, final int partitions, final int replication,
			final Properties cloudConfig) {
		// Replication is narrowed to short, which Kafka's NewTopic constructor expects.
		final NewTopic newTopic = new NewTopic(topic, partitions, (short) replication);

		try (AdminClient adminClient = AdminClient.create(cloudConfig)) {
			adminClient.createTopics(Collections.singletonList(newTopic)).all().get();
			return "topic created sucessfully";
		} catch (InterruptedException | ExecutionException e) {
			// An InterruptedException has no cause here, and any other broker error has a
			// different cause; both fall through to "FAIL". Runtime exceptions are not caught and
			// reach the caller.
			if (e.getCause() instanceof TopicExistsException) {
				return "topic already exists";
			}
		}
		return "FAIL";
	}

	/**
	 * Builds a TopicConfig named "test" with 2 partitions and replication 1. delete.retention.ms
	 * 86400000 is 24 hours, and retention.bytes -1 means the topic has no size limit.
	 */
	public TopicConfig createTest() {
		TopicConfig test = new TopicConfig();
		Properties config = new Properties();
		config.put("cleanup.policy", "delete");
		config.put("delete.retention.ms", "86400000");
		config.put("min.insync.replicas", "1");
		config.put("max.message.bytes", "1000012");
		config.put("retention.bytes", "-1");

		test.setName("test");
		test.setNumPartitions(2);
		test.setReplicationFactor(1);
		test.setConfigs(config);
		return test;
	}
	
	public JSONObject createTestSchema() {
		SchemaDetail schema = new SchemaDetail();
		String schemaString = "{\"type\":\"record\",\"name\":\"evolution\",\"doc\":\"This is a sample Avro schema to get you started. Please edit\",\"namespace\":\"com.landoop\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"number1\",\"type\":\"int\"},{\"name\":\"number2\",\"type\":\"float\"}]}";
		schema.setSchemaDetail(schemaString);

		JSONObject object = new JSONObject();
		// The register endpoint expects the schema as a JSON string under the key "schema", not as
		// a nested object, so the schema text is stored as a string value.
		object.put("schema", schema.getSchemaDetail());

		return object;
	}
	
		/**
		 * Builds the connector config as a JSONObject, turns it into text, and parses it back with
		 * Gson into a plain Object, which is a map for a JSON object. That object becomes the PUT
		 * body. The sink connector reads from topic "test1".
		 */
		public Object createdTestConnectore() {

		JSONObject object = new JSONObject();

		object.put("name", "testConnector");
		object.put("connector.class", "org.apache.kafka.connect.file.FileStreamSinkConnector");
		object.put("topics", "test1");

		Gson g = new Gson();
		Object p = g.fromJson(object.toString(), Object.class);

		return p;
	}
	
		/**
		 * Produces nothing itself. It starts a listener container on the topic, and the listener
		 * flags isMessageReceived when a record's value equals "testmessage". It returns as soon
		 * as the container starts, and records are consumed on the container's own thread.
		 */
		public void sendMessage(String topic, Properties props) throws IOException {
		
		ContainerProperties containerProps = new ContainerProperties(topic);
		final CountDownLatch latch = new CountDownLatch(4);
		containerProps.setMessageListener(new MessageListener<Integer, String>() {

			@Override
			public void onMessage(ConsumerRecord<Integer, String> message) {

				if (message.value().equals("testmessage")) {
					isMessageReceived = true;
				}
				// Counts down once for each record received, whether or not it matched.
				latch.countDown();
			}

		});
		container = createContainer(containerProps, props);
		container.start();
	}

	private KafkaMessageListenerContainer<Integer, String> createContainer(ContainerProperties containerProps,Properties property) {

		// Properties is a Hashtable of Object to Object, so a raw cast lets the same settings feed
		// the consumer factory. The factory therefore uses group "consumertest", reset "earliest"
		// and the String deserializers.
		Map<String, Object> props = (Map)property;
		DefaultKafkaConsumerFactory<Integer, String> cf = new DefaultKafkaConsumerFactory<Integer, String>(props);

		KafkaMessageListenerContainer<Integer, String> container = new KafkaMessageListenerContainer<>(cf,
				containerProps);

		return container;
	}
	

}
