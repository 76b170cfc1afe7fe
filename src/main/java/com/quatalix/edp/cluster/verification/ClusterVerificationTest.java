/*
 * Runs a one-shot health check of a Kafka cluster and the REST services around it, using settings
 * from a properties file. main loads the file and sets String serializers. It runs an Avro
 * produce-and-consume round trip on its own topic, then calls getKafkaPerfTestDetail, which
 * creates a topic, registers a schema, creates and deletes a connector, and produces a plain
 * message that a listener container watches for. The steps share one mutable Properties object and
 * the static status fields, so avroConsumerProducer must run before getKafkaPerfTestDetail reads
 * its results. Every outcome ends up as SUCCESS or FAIL in a map that is written to a status file
 * and returned.
 */
package com.quatalix.edp.cluster.verification;

import com.google.gson.Gson;
import com.quatalix.edp.cluster.verification.entity.SchemaDetail;
import com.quatalix.edp.cluster.verification.entity.SchemaMapper;
import com.quatalix.edp.cluster.verification.entity.TopicConfig;
import com.quatalix.edp.cluster.verification.utils.ResponseWrapper;

import io.confluent.kafka.serializers.KafkaAvroDeserializer;
import io.confluent.kafka.serializers.KafkaAvroSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericRecord;
import org.apache.commons.codec.binary.Base64;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.KafkaMessageListenerContainer;
import org.springframework.kafka.listener.MessageListener;
import org.springframework.kafka.listener.config.ContainerProperties;
import org.springframework.web.client.RestTemplate;

public class ClusterVerificationTest {

	/**
	 * A new RestTemplate is built on every call, so no connection settings carry over between
	 * requests.
	 */
	public RestTemplate getRestTemplate() {
		return new RestTemplate();
	}

	/**
	 * Set to true by the listener in sendMessage when a record with value "testmessage" arrives,
	 * and read after the 10 second sleep; nothing here sets it back to false.
	 */
	private static boolean isMessageReceived = false;
	/**
	 * Assigned and started by sendMessage and stopped near the end of getKafkaPerfTestDetail, so
	 * sendMessage has to run before that stop call.
	 */
	static KafkaMessageListenerContainer<Integer, String> container;
	/**
	 * Stays null until avroConsumerProducer sets it to SUCCESS or FAIL.
	 */
	private static String avroProducerStatus = null;
	/**
	 * Only consume sets this, to SUCCESS when a record with a non-null value arrives; if it stays
	 * null it is reported as FAIL.
	 */
	private static String avroConsumerStatus = null;
	public  RestTemplate restTemplate;
	/**
	 * The schema uses backticks instead of double quotes so it can sit inside a Java string;
	 * getSchema swaps them back before parsing.
	 */
	private static final String VALUE_SCHEMA = "{" + "`type`:`record`," + "`name`:`com.saleValue`,"
			+ "`doc`:`Sale object stored as value`," + "`fields`:["
			+ "{`name`:`itemID`,`type`:`long`,`doc`:`unique item ID`},"
			+ "{`name`:`storeCode`,`type`:`string`,`doc`:`store code `},"
			+ "{`name`:`count`,`type`:`long`,`doc`:`number of products shipped to store`}]" + "}";

	/**
	 * Builds JSON headers with basic authentication.
	 * 
	 * @param userName
	 * @param userPassword
	 * @return headers carrying the Authorization header
	 */
	HttpHeaders createHeaders(String userName, String userPassword) {
		// The anonymous subclass's initializer joins user and password with a colon and
		// Base64-encodes the ASCII bytes, so "user" and "pw" give "Basic dXNlcjpwdw==".
		return new HttpHeaders() {
			{
				String auth = userName + ":" + userPassword;
				byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(Charset.forName("US-ASCII")));
				String authHeader = "Basic " + new String(encodedAuth);
				set("Authorization", authHeader);
				setContentType(MediaType.APPLICATION_JSON);
			}
		};
	}

	/**
	 * getKafkaPerfTestDetail attempts to create a topic, a schema and a test
	 * connector, produces and consumes a test message and writes the results to
	 * a status file.
	 * 
	 * @param schemaRegUrl
	 * @param connectoreUrl
	 * @param props
	 * @return the map of check names to SUCCESS or FAIL
	 * @throws Exception
	 */
	public ResponseEntity<ResponseWrapper<Map<String, String>>> getKafkaPerfTestDetail(String schemaRegUrl,
			String connectoreUrl, Properties props) throws Exception {
		ResponseWrapper<Map<String, String>> responseStatus = new ResponseWrapper<>();
		Map<String, String> resultMap = new HashMap<>();
		String createTopicStatus = null;
		SchemaMapper createdSchema;
		Object createdConnector;
		String schemaName = "testSchema";
		String connectorName = "testConnector";
		String topic = "testTopic";
		// The helper's returned status string is searched for "sucessfully" further down to decide
		// TOPIC-CREATE.
		createTopicStatus = ClusterVerificationHelper.createTopic(topic, 1, 3, props);
		// Call to create schema using schema registry REST API
		HttpHeaders headers = createHeaders(props.getProperty("username"), props.getProperty("password"));
		// create a test schema
		HttpEntity<Object> requestBody = new HttpEntity<>(createTestSchema().toString(), headers);
		// Posts {"schema": "<schema text>"} to <registry>/subjects/testSchema/versions/.
		String baseUrl = schemaRegUrl + "/subjects/" + schemaName + "/versions/";
		URI uri = new URI(baseUrl);
		// Any exception, from an HTTP error status to an unreachable host, leaves createdSchema
		// null, which is reported as SCHEMA FAIL.
		try {
			createdSchema = getRestTemplate().postForObject(uri, requestBody, SchemaMapper.class);
		} catch (Exception e) {
			createdSchema = null;
		}

		// create the test connector using REST API and delete it using REST API
		HttpHeaders connectorHeaders = new HttpHeaders();
		connectorHeaders.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<Object> connectorRequestBody = new HttpEntity<>(createdTestConnectore(), connectorHeaders);
		Object htstatusCode;
		// The PUT and the DELETE share one try block, so a failed DELETE also overwrites a
		// successful PUT result with "FAIL", and both checks then report FAIL.
		try {
			createdConnector = getRestTemplate().exchange(connectoreUrl + "/connectors/" + connectorName + "/config",
					HttpMethod.PUT, connectorRequestBody, Object.class).getBody();
			HttpHeaders deleteHeaders = new HttpHeaders();
			deleteHeaders.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Object> deleteRequestBody = new HttpEntity<>(deleteHeaders);
			// The int status code is boxed into an Object and compared later through toString.
			htstatusCode = getRestTemplate()
					.exchange(connectoreUrl + "/connectors/" + connectorName, HttpMethod.DELETE, deleteRequestBody, Object.class)
					.getStatusCodeValue();
		} catch (Exception e) {
			createdConnector = "FAIL";
			htstatusCode = "FAIL";
		}
		String message = "testmessage";
		// produce a test message and start a listener on the topic
		produce(message, topic, props);
		sendMessage(topic, props);
		if (createTopicStatus.contains("sucessfully")) {
			resultMap.put("TOPIC-CREATE", "SUCCESS");
		} else {
			resultMap.put("TOPIC-CREATE", "FAIL");
		}
		if (createdSchema != null) {
			resultMap.put("SCHEMA", "SUCCESS");
		} else {
			resultMap.put("SCHEMA", "FAIL");
		}
		if (createdConnector != null && !createdConnector.equals("FAIL")) {
			resultMap.put("CONNECTOR-CREATE", "SUCCESS");
		} else {
			resultMap.put("CONNECTOR-CREATE", "FAIL");
		}

		// Only a 204 status counts as a successful delete; the "FAIL" marker from the catch block
		// falls through to FAIL.
		if (htstatusCode.toString().equals("204")) {
			resultMap.put("CONNECTOR-DELETE", "SUCCESS");
		} else {
			resultMap.put("CONNECTOR-DELETE", "FAIL");
		}
		// This fixed wait is the only window the listener gets to receive the message before
		// isMessageReceived is read.
		TimeUnit.SECONDS.sleep(10);
		if (isMessageReceived == true) {
			resultMap.put("PRODUCER", "SUCCESS");
			resultMap.put("CONSUMER", "SUCCESS");
		} else {
			resultMap.put("PRODUCER", "FAIL");
			resultMap.put("CONSUMER", "FAIL");
		}
		// The container is stopped before the topic is deleted.
		container.stop();
		String deleteTopicStatus = ClusterVerificationHelper.deleteTopic(topic, props);
		if (deleteTopicStatus.contains("deleted")) {
			resultMap.put("TOPIC-DELETE", "SUCCESS");
		} else {
			resultMap.put("TOPIC-DELETE", "FAIL");
		}
		// This loop runs before CLUSTER-STATUS and the two AVRO entries are added, so the Avro
		// results never affect CLUSTER-STATUS.
		boolean allSucceeded = true;
		for (Map.Entry<String, String> entry : resultMap.entrySet()) {
			if (entry.getValue().contains("FAIL")) {
				allSucceeded = false;
				break;
			} else {
				allSucceeded = true;
			}
		}
		if (allSucceeded == true) {
			resultMap.put("CLUSTER-STATUS", "SUCCESS");
		} else {
			resultMap.put("CLUSTER-STATUS", "FAIL");
		}
		if (avroProducerStatus.equals("SUCCESS")) {
			resultMap.put("AVRO-PRODUCER", "SUCCESS");
		} else {
			resultMap.put("AVRO-PRODUCER", "FAIL");
		}

		if ("SUCCESS".equals(avroConsumerStatus)) {
			resultMap.put("AVRO-CONSUMER", "SUCCESS");
		} else {
			resultMap.put("AVRO-CONSUMER", "FAIL");
		}
		// The relative path resolves against the working directory. The file is overwritten on
		// each run, and HashMap iteration gives the lines in no fixed order.
		String filename = "src/main/resources/cluster-status.txt";
		FileWriter fstream = new FileWriter(new File(filename));
		for (Map.Entry<String, String> entry : resultMap.entrySet()) {

			fstream.write(entry.getKey() + ":" + entry.getValue() + "\n");
		}

		fstream.close();
		responseStatus.setData(resultMap);
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Builds a TopicConfig named "test" with 2 partitions, replication factor 1, delete cleanup, a
	 * one-day (86400000 ms) delete retention and no byte limit on retention.
	 */
	public TopicConfig createTest() {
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

	public JSONObject createTestSchema() {
		SchemaDetail schema = new SchemaDetail();
		// The registry API expects the Avro schema as a JSON string nested under the "schema" key,
		// not as a nested object.
		String schemaString = "{\"type\":\"record\",\"name\":\"evolution\",\"doc\":\"This is a sample Avro"
				+ " schema to get you started. Please edit\",\"namespace\""
				+ ":\"com.landoop\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"},"
				+ "{\"name\":\"number1\",\"type\":\"int\"},{\"name\":\"number2\",\"type\":\"float\"}]}";
		schema.setSchemaDetail(schemaString);
		JSONObject object = new JSONObject();
		object.put("schema", schema.getSchemaDetail());
		return object;
	}

	/**
	 * Builds a FileStreamSinkConnector config reading topic "test1". Gson turns the JSON text into
	 * generic maps, which RestTemplate then serializes back into a JSON request body.
	 */
	public Object createdTestConnectore() {
		JSONObject object = new JSONObject();
		object.put("name", "testConnector");
		object.put("connector.class", "org.apache.kafka.connect.file.FileStreamSinkConnector");

		object.put("topics", "test1");
		Gson g = new Gson();
		return g.fromJson(object.toString(), Object.class);
	}

	public static void sendMessage(String topic, Properties props) throws IOException {
		ContainerProperties containerProps = new ContainerProperties(topic);
		final CountDownLatch latch = new CountDownLatch(4);
		containerProps.setMessageListener(new MessageListener<Integer, String>() {
			@Override
			public void onMessage(ConsumerRecord<Integer, String> message) {
				// Every delivered record counts down the latch, but only an exact "testmessage"
				// value sets the flag.
				if (message.value().equals("testmessage")) {
					isMessageReceived = true;
				}
				latch.countDown();
			}
		});
		// start returns at once; the records are consumed on the container's own thread.
		container = createContainer(containerProps,props);
		container.start();
	}

	private static KafkaMessageListenerContainer<Integer, String> createContainer(
			ContainerProperties containerProps, Properties property) {
		@SuppressWarnings("unchecked")
		Map<String, Object> props = (Map<String, Object>) (Map<?, ?>) property;
		DefaultKafkaConsumerFactory<Integer, String> cf = new DefaultKafkaConsumerFactory<Integer, String>(props);
		return new KafkaMessageListenerContainer<>(cf,
				containerProps);
	}

	public void produce(String msg, String topic, Properties props) {
		// Each call opens a new producer for a single record; close waits for the pending send
		// before the thread ends.
		Thread producerThread = new Thread() {
			@Override
			public void run() {
				try {
					Producer<String, String> producer = new KafkaProducer<>(props);
					producer.send(new ProducerRecord<String, String>(topic, msg));
					producer.close();
					Thread.sleep(10);
				} catch (InterruptedException e) {
					System.out.println(e);
				}
			}
		};
		producerThread.start();
	}

	/**
	 * Load configuration file
	 * 
	 * @param configFile
	 */
	public static Properties loadConfig(final String configFile) throws IOException {
		// Checks up front so the error message names the missing path.
		if (!Files.exists(Paths.get(configFile))) {
			throw new IOException(configFile + " not found.");
		}
		final Properties cfg = new Properties();
		try (InputStream inputStream = new FileInputStream(configFile)) {
			cfg.load(inputStream);
		}
		return cfg;
	}

	public static void main(String arg[]) throws Exception {
		// Exactly one argument, the config file path, is accepted.
		if (arg.length != 1) {
			System.out.println("Please provide command line arguments: configFilePath");
			System.exit(1);
		}
		Properties props = loadConfig(arg[0]);
		// The String serializers set here are later replaced with Avro ones in the same props by
		// avroConsumerProducer, so getKafkaPerfTestDetail runs with whatever settings were put
		// last.
		plainConsumerProducer(props);
		String schemaRegUrl = props.getProperty("schema.registry.url");
		String connectoreUrl = props.getProperty("connector.url");
		ClusterVerificationTest verification = new ClusterVerificationTest();
		avroConsumerProducer(props);
		verification.getKafkaPerfTestDetail(schemaRegUrl, connectoreUrl, props);

	}

	public static Properties plainConsumerProducer(Properties props) {
		String serializer = StringSerializer.class.getName();
		String deserializer = StringDeserializer.class.getName();
		Random rand = new Random();
		rand.nextInt(50);
		// Fixed group id for the plain listener.
		props.put("group.id", "consumer");
		props.put("auto.offset.reset", "earliest");
		// standard property keys
		props.put("key.deserializer", deserializer);
		props.put("value.deserializer", deserializer);
		props.put("key.serializer", serializer);
		props.put("value.serializer", serializer);
		return props;

	}

	public static void avroConsumerProducer(Properties props) throws IOException {
		String topicName = "avroTestTopic";
		ClusterVerificationHelper.createTopic(topicName, 1, 3, props);
		Random rand = new Random();
		// n is between 0 and 49, giving groups "consumer0" to "consumer49", so a rerun usually
		// joins a group with no committed offsets.
		int n = rand.nextInt(50);
		props.put("group.id", "consumer" + n);
		props.put("enable.auto.commit", "true");
		props.put("auto.commit.interval.ms", "10");
		props.put("auto.offset.reset", "earliest");
		props.put("session.timeout.ms", "30000");
		// standard property keys
		props.put("key.deserializer", KafkaAvroDeserializer.class.getName());
		props.put("value.deserializer", KafkaAvroDeserializer.class.getName());
		props.put("key.serializer", KafkaAvroSerializer.class.getName());
		props.put("value.serializer", KafkaAvroSerializer.class.getName());
		Producer<String, Object> producer = new KafkaProducer<>(props);
		Random r = new Random();
		// One value from 0 to 9 fills every field and the key, e.g. 7 gives key "Key-7", itemID 7,
		// count 7 and storeCode "store-code-7".
		Long randomInt = new Long(r.nextInt(10));
		Schema valueSchema = getSchema(VALUE_SCHEMA);
		GenericRecord valueRecord = new GenericData.Record(valueSchema);
		valueRecord.put("itemID", randomInt);
		valueRecord.put("storeCode", "store-code-" + randomInt);
		valueRecord.put("count", randomInt);
		try {
			ProducerRecord<String, Object> newRecord = new ProducerRecord<>(topicName, "Key-" + (randomInt),
					valueRecord);
			producer.send(newRecord);
			// send is asynchronous, so SUCCESS here only means send threw no exception, not that
			// the broker acknowledged the record.
			avroProducerStatus = "SUCCESS";

		} catch (Exception e) {
			avroProducerStatus = "FAIL";
		}

		producer.close();
		// consume gets the Avro deserializers and the random group id set above.
		consume(props,topicName);
		// The topic is deleted whether or not a record was consumed.
		ClusterVerificationHelper.deleteTopic(topicName, props);

	}

	// Polls until a record arrives or the wait ends, records its status and closes the consumer
	public static void consume(Properties props,String topicName) {
		KafkaConsumer<String, Object> consumer = new KafkaConsumer<String, Object>(props);
		try {
			consumer.subscribe(Arrays.asList(topicName));
			// The loop ends after a record arrives, after the same 10 seconds the plain listener is
			// given, or when an exception is thrown. Exceptions are dropped and the status is left as it was.
			long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
			while (System.currentTimeMillis() < deadline) {
				// Each poll waits up to one second; only the first record of the first non-empty
				// batch is inspected before the loop breaks.
				ConsumerRecords<String, Object> records = consumer.poll(1000);
				Iterator<ConsumerRecord<String, Object>> iterator = records.iterator();
				if (iterator.hasNext()) {
					ConsumerRecord<String, Object> record = iterator.next();
					System.out.println("==================================================" + record.value());
					// A record with a null value ends the loop without counting as success.
					if (record.value() != null) {
						avroConsumerStatus = "SUCCESS";
					}
					break;
				}

			}

		} catch (Exception e) {
		} finally {
			consumer.close();
		}

	}

	private static Schema getSchema(String schemaString) {
		Schema.Parser parser = new Schema.Parser();
		// Turns the backtick-quoted text back into valid JSON before parsing.
		return parser.parse(schemaString.replace('`', '"'));
	}


}
