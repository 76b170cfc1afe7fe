/*
 * Runs an end-to-end smoke check of a Kafka cluster and records a SUCESS or FAIL result for each
 * step. getKafkaPerfTestDetail drives the whole sequence: it creates a topic through ZooKeeper,
 * registers an Avro schema over REST, creates and then deletes a Kafka Connect connector, sends a
 * message, starts a listener for it, and finally deletes the topic. The listener thread and the
 * calling thread share the volatile isMessageReceived flag and the container field, so sendMessage
 * must run before the wait and before container.stop(). Results go into the response body and into
 * a text file. main reads the four service URLs from a properties file and runs the check once.
 */
package com.quatalix.edp.kafka;

import com.google.gson.Gson;
import com.quatalix.edp.kafka.entity.TopicConfig;
import com.quatalix.edp.kafka.utils.ResponseWrapper;
import com.quatalix.edp.schemareg.entity.SchemaDetail;
import com.quatalix.edp.schemareg.entity.SchemaMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.listener.KafkaMessageListenerContainer;
import org.springframework.kafka.listener.MessageListener;
import org.springframework.kafka.listener.config.ContainerProperties;
import org.springframework.web.client.RestTemplate;

/**
 * The Class ClusterVerification.
 */
public class ClusterVerification {

	/**
	 * Gets the rest template.
	 *
	 * @return the rest template
	 */
	public RestTemplate getRestTemplate() {
		// A new client per call; each REST step below builds its own.
		return new RestTemplate();
	}
	/** The is message received. */
	private volatile boolean isMessageReceived = false;

	/** The container. */
	KafkaMessageListenerContainer<Integer, String> container;

	/**
	 * Gets the kafka perf test detail.
	 *
	 * @param schemaRegUrl the schema reg url
	 * @param connectoreUrl the connectore url
	 * @param zookeeperUrl the zookeeper url
	 * @param brokerUrl the broker url
	 * @return the kafka perf test detail
	 * @throws Exception the exception
	 */
	@SuppressWarnings("unused")
	public ResponseEntity<ResponseWrapper<Map<String, String>>> getKafkaPerfTestDetail(String schemaRegUrl,
			String connectoreUrl, String zookeeperUrl, String brokerUrl) throws Exception {
		ResponseWrapper<Map<String, String>> responseStatus = new ResponseWrapper<Map<String, String>>();
		Map<String, String> resultMap = new HashMap<String, String>();
		// Subject and connector names are fixed, so repeated runs reuse the same registry subject
		// and connector path.
		String schemaName = "testSchema";
		String connectorName = "testConnector";
		// topic creation test
		String topic = createTest().getName();
		// createTest() builds a second, equal config, and only its name "test" needs to match
		// topic. The helper returns status text instead of throwing, and only text containing
		// "sucessfully" counts as success, so "topic already exists" records FAIL.
		String createTopicStatus = ClusterVerificationHelper.createTopic(createTest(), zookeeperUrl);
		// schema creation
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<Object> requestBody = new HttpEntity<Object>(createTestSchema().toString(), headers);
		// The returned object is not inspected; success is judged from the latest version fetched
		// next.
		SchemaMapper createdSchema = getRestTemplate().postForObject(
				schemaRegUrl + "/subjects/" + schemaName + "/versions/", requestBody, SchemaMapper.class);
		ResponseEntity<SchemaMapper> response = getRestTemplate().getForEntity(
				schemaRegUrl + "/subjects/" + schemaName + "/versions/latest", SchemaMapper.class);
		SchemaMapper schemaMapper = response.getBody();
		// Connectore creation
		HttpHeaders connectorHeaders = new HttpHeaders();
		connectorHeaders.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<Object> connectorRequestBody = new HttpEntity<Object>(createdTestConnectore(), connectorHeaders);
		// A PUT to /connectors/{name}/config creates or updates the connector; any non-null body
		// counts as success.
		Object createdConnector = getRestTemplate().exchange(
				connectoreUrl + "/connectors/" + connectorName + "/config", HttpMethod.PUT, connectorRequestBody,
				Object.class).getBody();
		// connectore deletion
		HttpHeaders deleteHeaders = new HttpHeaders();
		deleteHeaders.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<Object> deleteRequestBody = new HttpEntity<Object>(deleteHeaders);
		// Only the numeric status is kept. RestTemplate's default handler throws on 4xx and 5xx
		// replies, which ends the method instead of recording FAIL.
		Object statusCode = getRestTemplate().exchange(connectoreUrl + "/connectors/" + connectorName,
				HttpMethod.DELETE, deleteRequestBody, Object.class).getStatusCodeValue();
		// send a sample message
		KafkaTemplate<String, String> kafkaTemplate = ClusterVerificationHelper.kafkaTemplate(brokerUrl);
		ResponseWrapper<Object> respnseObject = new ResponseWrapper<Object>();
		// The record is sent before the listener starts; auto.offset.reset=earliest lets a group
		// with no committed offset still read it from the start of the topic.
		kafkaTemplate.send(topic, "testmessage");
		sendMessage(topic, brokerUrl);
		if (createTopicStatus.contains("sucessfully")) {
			resultMap.put("TOPIC-CREATE", "SUCESS");
		} else {
			resultMap.put("TOPIC-CREATE", "FAIL");
		}
		if (schemaMapper.getSchema() != null) {
			resultMap.put("SCHEMA", "SUCESS");
		} else {
			resultMap.put("SCHEMA", "FAIL");
		}
		if (createdConnector != null) {
			resultMap.put("CONNECTORE-CREATE", "SUCESS");
		} else {
			resultMap.put("CONNECTORE-CREATE", "FAIL");
		}
		// The Integer status turns into text, for example "204" for a No Content reply.
		if (statusCode.toString().equals("204")) {
			resultMap.put("CONNECTORE-DELETE", "SUCESS");
		} else {
			resultMap.put("CONNECTORE-DELETE", "FAIL");
		}
		// A fixed ten-second window for the listener thread to see the message; the flag is read
		// only once.
		TimeUnit.SECONDS.sleep(10);
		// Both roles are judged from one flag, so a failure on either side shows as FAIL for both.
		if (isMessageReceived) {
			resultMap.put("PRODUCER", "SUCESS");
			resultMap.put("CONSUMER", "SUCESS");
		} else {
			resultMap.put("PRODUCER", "FAIL");
			resultMap.put("CONSUMER", "FAIL");
		}
		container.stop();
		// Success needs text containing "deleted", as in "topic deleted sucessfully"; "topic not
		// found" gives FAIL.
		String deleteTopicStatus = ClusterVerificationHelper.delteTopic(topic, zookeeperUrl);
		if (deleteTopicStatus.contains("deleted")) {
			resultMap.put("TOPIC-DELETE", "SUCESS");
		} else {
			resultMap.put("TOPIC-DELETE", "FAIL");
		}
		boolean allSucceeded = true;
		// Stops at the first FAIL value, so {SCHEMA=SUCESS, TOPIC-CREATE=FAIL} yields
		// CLUSTER-STATUS FAIL.
		for (Map.Entry<String, String> entry : resultMap.entrySet()) {
			if (entry.getValue().contains("FAIL")) {
				allSucceeded = false;
				break;
			} else {
				allSucceeded = true;
			}
		}
		if (allSucceeded) {
			resultMap.put("CLUSTER-STATUS", "SUCESS");
		} else {
			resultMap.put("CLUSTER-STATUS", "FAIL");
		}
		// Overwrites the file relative to the working directory; HashMap iteration leaves the
		// order of the lines unspecified.
		FileWriter fstream = new FileWriter(new File("src/main/resources/cluster-status.txt"));
		for (Map.Entry<String, String> entry : resultMap.entrySet()) {
			fstream.write(entry.getKey() + ":" + entry.getValue() + "\n");
		}
		fstream.close();
		responseStatus.setData(resultMap);
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Creat test topic.
	 *
	 * @return the topic config
	 */
	public TopicConfig createTest() {
		// Two partitions, replication factor 1, and delete cleanup; retention.bytes -1 means no
		// size limit.
		TopicConfig topicConfig = new TopicConfig();
		Properties config = new Properties();
		config.put("cleanup.policy", "delete");
		config.put("delete.retention.ms", "86400000");
		config.put("min.insync.replicas", "1");
		config.put("max.message.bytes", "1000012");
		config.put("retention.bytes", "-1");
		topicConfig.setName("test");
		topicConfig.setNumPartitions(2);
		topicConfig.setReplicationFactor(1);
		topicConfig.setConfigs(config);
		return topicConfig;
	}

	/**
	 * Creat test schema.
	 *
	 * @return the JSON object
	 */
	public JSONObject createTestSchema() {
		SchemaDetail schema = new SchemaDetail();
		String schemaString = "{\"type\":\"record\",\"name\":\"evolution\",\"doc\":\"This is a sample Avro schema to get you started. Please edit\",\"namespace\":\"com.landoop\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"number1\",\"type\":\"int\"},{\"name\":\"number2\",\"type\":\"float\"}]}";
		schema.setSchemaDetail(schemaString);
		JSONObject object = new JSONObject();
		// The registry expects a body of the form {"schema": "<escaped schema text>"}.
		object.put("schema", schema.getSchemaDetail());
		return object;
	}

	/**
	 * Builds the test connectore config.
	 *
	 * @return the object
	 */
	public Object createdTestConnectore() {
		JSONObject object = new JSONObject();
		object.put("name", "testConnector");
		object.put("connector.class", "org.apache.kafka.connect.file.FileStreamSinkConnector");
		object.put("topics", "test1");
		Gson g = new Gson();
		// The Gson round trip turns the JSONObject into a plain map that RestTemplate's JSON
		// converter can serialise.
		return g.fromJson(object.toString(), Object.class);
	}

	/**
	 * Starts a listener container that flags receipt of the test message.
	 *
	 * @param topic the topic
	 * @param brokerUrl the broker url
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void sendMessage(String topic, String brokerUrl) throws IOException {
		// Despite the name, this produces nothing: it subscribes a listener container to the
		// topic.
		ContainerProperties containerProps = new ContainerProperties(topic);
		final CountDownLatch latch = new CountDownLatch(4);
		containerProps.setMessageListener(new MessageListener<Integer, String>() {

			@Override
			public void onMessage(ConsumerRecord<Integer, String> message) {
				// Only a record whose value equals testmessage sets the flag; every record counts
				// the latch down.
				if (message.value().equals("testmessage"))
					isMessageReceived = true;
				
				latch.countDown();
			}
		});
		container = createContainer(containerProps, brokerUrl);
		// start() returns at once, and records arrive on the container's own consumer thread.
		container.start();
	}

	/**
	 * Creates the container.
	 *
	 * @param containerProps the container props
	 * @param brokerUrl the broker url
	 * @return the kafka message listener container
	 */
	private KafkaMessageListenerContainer<Integer, String> createContainer(ContainerProperties containerProps,
			String brokerUrl) {
		// The helper supplies string deserializers, group id foo and the earliest offset reset.
		Map<String, Object> props = ClusterVerificationHelper.consumerConfigs(brokerUrl);
		DefaultKafkaConsumerFactory<Integer, String> cf = new DefaultKafkaConsumerFactory<Integer, String>(props);
		return new KafkaMessageListenerContainer<>(cf,
				containerProps);
	}

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 * @throws Exception the exception
	 */
	public static void main(String[] args) throws Exception {
		// The path is relative, so main must run from the project root.
		InputStream input = new FileInputStream("src/main/resources/cluster-config.properties");
		Properties prop = new Properties();
		prop.load(input);
		// The key is read as spelled; a missing key gives null, and the URLs built from it then
		// start with "null".
		String schemaRegUrl = prop.getProperty("schmema.registry.url");
		String connectoreUrl = prop.getProperty("connector.url");
		String zookeeperUrl = prop.getProperty("zookeeper.url");
		String brokerUrl = prop.getProperty("broker.url");
		ClusterVerification verification = new ClusterVerification();
		verification.getKafkaPerfTestDetail(schemaRegUrl, connectoreUrl, zookeeperUrl, brokerUrl);
	}
}
