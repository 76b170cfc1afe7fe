/*
 * Runs a fixed sequence of checks against a Kafka cluster, its schema registry and its Connect
 * REST endpoint, then writes the outcome to result.json. main loads one properties file and passes
 * that same Properties object to every test. The create*Propeties helpers add client settings to
 * it in place and return it, so later settings overwrite earlier ones. Most tests append one
 * ClusterStatus entry, built by createTopicStatus, to the static result list, and a few can append
 * none. The order matters: the plain consumer reads the message the plain producer sent, and the
 * avro consumer reads the avro producer's record.
 */
package com.quatalix.edp.cluster.verification;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quatalix.edp.cluster.verification.entity.ClusterStatus;
import com.quatalix.edp.cluster.verification.entity.SchemaDetail;
import com.quatalix.edp.cluster.verification.entity.SchemaMapper;

import io.confluent.kafka.serializers.KafkaAvroDeserializer;
import io.confluent.kafka.serializers.KafkaAvroSerializer;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.errors.TopicExistsException;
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

public class ClusterVerification {
	
	/**
	 * Builds a new RestTemplate on every call, with default message converters and error handling.
	 */
	public static RestTemplate getRestTemplate() {
		return new RestTemplate();
	}

	/**
	 * The shared result list: each test case adds its entries here and main reads them all at the
	 * end. Entries are added only on the main thread.
	 */
	static List<ClusterStatus> result = new ArrayList<ClusterStatus>();
	private static FileWriter file;
	private static String avroConsumerStatus = null;
	/**
	 * Written by the listener container's consumer thread and read by plainConsumerTest after its
	 * sleep; volatile makes that write visible across threads. It is never reset, so once true it
	 * stays true.
	 */
	private static volatile boolean isMessageReceived = false;
	/**
	 * Assigned by sendMessage and stopped by main, so plainConsumerTest must run before main stops
	 * it.
	 */
	static KafkaMessageListenerContainer<Integer, String> container;
	/**
	 * Set by createConnectorTestCase; main runs the delete test only when the create succeeded.
	 */
	private static boolean connectorTestStatus;

	/**
	 * Throws IOException naming the path if the file is missing. Otherwise it loads key=value
	 * lines, including schema.registry.url, connector.url, username, password and the client
	 * settings that AdminClient, producers and consumers receive directly.
	 */
	public static Properties loadConfig(final String configFile) throws IOException {
		if (!Files.exists(Paths.get(configFile))) {
			throw new IOException(configFile + " not found.");
		}
		final Properties cfg = new Properties();
		try (InputStream inputStream = new FileInputStream(configFile)) {
			cfg.load(inputStream);
		}
		return cfg;
	}

	/**
	 * Avro record schema for the avro producer's value. Backticks stand in for double quotes so
	 * the text needs no escaping; getSchema swaps them back before parsing. itemID and count are
	 * long, storeCode is string.
	 */
	private static final String VALUE_SCHEMA = "{`type`:`record`," + "`name`:`com.saleValue`,"
			+ "`doc`:`Sale object stored as value`,"
			+ "`fields`:[{`name`:`itemID`,`type`:`long`,`doc`:`unique item ID`},"
			+ "{`name`:`storeCode`,`type`:`string`,`doc`:`store code `},"
			+ "{`name`:`count`,`type`:`long`,`doc`:`number of products shipped to store`}]}";

	public static void main(String[] args) throws Exception {

		// Exactly one argument, the config path, is accepted; any other count exits with status 1.
		if (args.length != 1) {
			System.out.println("Please provide command line arguments: configFilePath");
			System.exit(1);
		}

		Properties props = loadConfig(args[0]);

		String schemaRegUrl = props.getProperty("schema.registry.url");
		String connectoreUrl = props.getProperty("connector.url");
		TopicCreateTestCase(props);
		schemaRegistyTestCase(props, schemaRegUrl, props.getProperty("username"), props.getProperty("password"));
		createConnectorTestCase(props, connectoreUrl);
		// A failed create gives one Fail entry and no delete entry, because the delete runs only
		// after a successful create.
		if (connectorTestStatus)
			deleteConnectorTestCase(props, connectoreUrl);

		// Both calls return the same props object, now with String serializers and the fixed group
		// id consumer.
		plainProducerTest(createPlainPropeties(props));
		plainConsumerTest(createPlainPropeties(props));
		// Stops the listener that plainConsumerTest started before testTopic is deleted.
		container.stop();
		TopicDeleteTestCase(props);

		// From here props carries Avro serializers, so the plain settings are overwritten.
		avroProducerTest(createAvroPropeties(props));

		// Each createAvroPropeties call draws a new group id from fifty values and requests
		// avroTestTopic again. The outer call's id is the one the consumer uses.
		avroConsumerTest(createAvroPropeties(createAvroPropeties(props)));
		// The returned text is not checked, so this delete adds no entry.
		deleteTopic("avroTestTopic", props);

		String clusterStatus = null;

		// Reduces the entries to one verdict: the first Fail wins and ends the loop, otherwise the
		// result is Success. With an empty list clusterStatus stays null. Example: Completed,
		// Fail, Completed gives Fail at the second entry.
		for (ClusterStatus p : result) {
			if (!p.getStatus().equals("Fail")) {
				clusterStatus = "Success";
			} else {
				clusterStatus = "Fail";
				break;
			}
		}

		ObjectMapper mapper = new ObjectMapper();
		String jsonResult = mapper.writeValueAsString(result);

		JSONObject obj = new JSONObject();
		obj.put("Result", clusterStatus);
		obj.put("Status", result);
		// Re-parses the org.json text with Gson only to pretty-print it with indentation.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		JsonParser jp = new JsonParser();
		JsonElement je = jp.parse(obj.toString());
		String prettyJsonString = gson.toJson(je);

		try {
			// Written to result.json in the working directory, replacing any earlier file. The
			// finally block flushes and closes it even when write throws.
			file = new FileWriter("result.json");
			file.write(prettyJsonString);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (file != null) {
					file.flush();
					file.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mutates and returns the caller's Properties, so every holder of that object sees the Avro
	 * settings.
	 */
	public static Properties createAvroPropeties(Properties props) throws IOException {

		final String topicName = "avroTestTopic";
		ClusterVerificationHelper.createTopic(topicName, 1, 3, props);

		Random rand = new Random(); //instance of random class
		// n is 0 to 49, so the group id is one of consumer0 to consumer49.
		int n = rand.nextInt(50);

		props.put(ConsumerConfig.GROUP_ID_CONFIG, "consumer" + n);
		props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "true");
		// Offsets commit automatically every 10 ms while polling.
		props.put(ConsumerConfig.AUTO_COMMIT_INTERVAL_MS_CONFIG, "10");
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
		props.put(ConsumerConfig.SESSION_TIMEOUT_MS_CONFIG, "30000");
		// Keys and values both use the Confluent Avro serializers, which read schema.registry.url
		// from these same properties.
		props.put("key.deserializer", KafkaAvroDeserializer.class.getName());
		props.put("value.deserializer", KafkaAvroDeserializer.class.getName());
		props.put("key.serializer", KafkaAvroSerializer.class.getName());
		props.put("value.serializer", KafkaAvroSerializer.class.getName());

		return props;
	}

	/**
	 * Sets String serializers and the fixed group consumer. With earliest reset, a group that has
	 * no committed offset starts at the first record of testTopic.
	 */
	public static Properties createPlainPropeties(Properties props) throws IOException {

		final String serializer = StringSerializer.class.getName();
		final String deserializer = StringDeserializer.class.getName();

		Random rand = new Random(); //instance of random class
		rand.nextInt(50);

		props.put(ConsumerConfig.GROUP_ID_CONFIG, "consumer");
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
		props.put("key.deserializer", deserializer);
		props.put("value.deserializer", deserializer);
		props.put("key.serializer", serializer);
		props.put("value.serializer", serializer);

		return props;
	}

	public static void TopicCreateTestCase(Properties props) {
		String topic = "testTopic";
		String test = "creating topic testTopic with replication 3 and partitions 2";
		String category = "Topic";
		String description = "text";
		boolean testStatus = false;
		ClusterStatus status = null;
		try {
			String createTopicStatus = ClusterVerification.createTopic(topic, 2, 3, props);
			// createTopic reports by return text, not by exception. The exact success text,
			// spelled as line 510 returns it, adds a Success entry and "FAIL" adds a Fail entry.
			// "topic already exists" adds none.
			if (createTopicStatus.contains("sucessfully")) {
				status = ClusterVerification.createTopicStatus("Completed", topic, test, category, description,
						"Success");
				result.add(status);
			} else if (createTopicStatus.equals("FAIL")) {
				status = ClusterVerification.createTopicStatus("Fail", topic, test, category, description,
						createTopicStatus);
				result.add(status);
			}
		} catch (Exception e) {
			// Reached when createTopic throws something other than InterruptedException or
			// ExecutionException, for example while building the AdminClient.
			status = ClusterVerification.createTopicStatus("Fail", topic, test, category, description, e.getMessage());
			result.add(status);
		}
	}

	public static void TopicDeleteTestCase(Properties props) {
		String topic = "testTopic";
		String test = "Delete testTopic";
		String category = "Topic";
		String description = "text";
		ClusterStatus status = null;
		try {
			// deleteTopic catches every exception itself and reports it as "FAIL", which is
			// recorded as a Fail entry.
			String createTopicStatus = ClusterVerification.deleteTopic(topic, props);
			if (createTopicStatus.equals("FAIL")) {
				status = ClusterVerification.createTopicStatus("Fail", topic, test, category, description, createTopicStatus);
			} else {
				status = ClusterVerification.createTopicStatus("Completed", topic, test, category, description, "Success");
			}
			result.add(status);
		} catch (Exception e) {
			status = ClusterVerification.createTopicStatus("Fail", topic, test, category, description, e.getMessage());
			result.add(status);
		}
	}

	public static void schemaRegistyTestCase(Properties props, String url, String username, String password)
			throws URISyntaxException, InterruptedException {
		String schemaName = "testSchema";
		String test = "creating Schema registy with name testSchema ";
		String category = "Schema";
		String description = "text";
		SchemaMapper createdSchema = null;
		ClusterStatus status = null;

		HttpHeaders headers = createHeaders(username, password);
		// The body is a JSON object whose schema key holds the whole Avro schema as one escaped
		// string.
		HttpEntity<Object> requestBody = new HttpEntity<Object>(createTestSchema().toString(), headers);
		String baseUrl = url + "/subjects/" + schemaName + "/versions/";
		// A malformed URL throws URISyntaxException here, outside the try, so it leaves main
		// instead of adding a Fail entry.
		URI uri = new URI(baseUrl);
		try {
			// RestTemplate's default error handler throws on 4xx and 5xx replies, so those become
			// Fail entries carrying the error message.
			createdSchema = getRestTemplate().postForObject(uri, requestBody, SchemaMapper.class);
			status = ClusterVerification.createTopicStatus("Completed", schemaName, test, category, description,
					"Success");
			result.add(status);

		} catch (Exception e) {
			status = ClusterVerification.createTopicStatus("Fail", schemaName, test, category, description,
					e.getMessage());
			result.add(status);

		}
	}

	public static void createConnectorTestCase(Properties props, String url)
			throws URISyntaxException, InterruptedException {

		String connectorName = "testConnector";
		String test = "creating FileStreamSinkConnector Connector with name testConnector ";
		String category = "Connector";
		String description = "text";
		ClusterStatus status = null;

		HttpHeaders headers1 = new HttpHeaders();
		headers1.setContentType(MediaType.APPLICATION_JSON);
		// Content type only; unlike the schema registry request, no Authorization header is sent.
		HttpEntity<Object> requestBody1 = new HttpEntity<Object>(ClusterVerification.createdTestConnectore(), headers1);
		try {
			// PUT names the connector in the path and sends the config map from
			// createdTestConnectore as the body.
			ResponseEntity<Object> response = getRestTemplate().exchange(
					url + "/connectors/" + connectorName + "/config", HttpMethod.PUT, requestBody1, Object.class);
			response.getBody();
			status = ClusterVerification.createTopicStatus("Completed", connectorName, test, category, description,
					"success");
			result.add(status);
			connectorTestStatus = true;
		} catch (Exception e) {
			status = ClusterVerification.createTopicStatus("Fail", connectorName, test, category, description,
					e.getMessage());
			result.add(status);
			connectorTestStatus = false;
		}
	}

	public static void deleteConnectorTestCase(Properties props, String url)
			throws URISyntaxException, InterruptedException {

		String connectorName = "testConnector";
		String test = "Delete FileStreamSinkConnector Connector with name testConnector ";
		String category = "Connector";
		String description = "text";
		ClusterStatus status = null;

		HttpHeaders headers2 = new HttpHeaders();
		headers2.setContentType(MediaType.APPLICATION_JSON);
		// Headers only, with no body.
		HttpEntity<Object> requestBody2 = new HttpEntity<Object>(headers2);
		try {
			ResponseEntity<Object> response2 = getRestTemplate().exchange(url + "/connectors/" + connectorName,
					HttpMethod.DELETE, requestBody2, Object.class);
			response2.getStatusCode();
			status = ClusterVerification.createTopicStatus("Completed", connectorName, test, category, description,
					"Success");
			result.add(status);
		} catch (Exception e) {
			status = ClusterVerification.createTopicStatus("Fail", connectorName, test, category, description,
					e.getMessage());
			result.add(status);

		}

	}

	public static void plainProducerTest(Properties props) throws InterruptedException {
		String topic = "testTopic";
		String producer = "Plain-Producer";
		String test = "Creating plain string producer ";
		String category = "Producer";
		String description = "text";
		ClusterStatus status = null;
		try {
			// produce waits for its thread's send and throws its failure, so Success is recorded
			// on delivery.
			produce("testmessage", topic, props);
			status = ClusterVerification.createTopicStatus("Completed", producer, test, category, description,
					"Success");
			result.add(status);
		} catch (Exception e) {
			status = ClusterVerification.createTopicStatus("Fail", producer, test, category, description,
					e.getMessage());
			result.add(status);

		}

	}

	public static void plainConsumerTest(Properties props) throws InterruptedException {
		String topic = "testTopic";
		String consumer = "Plain-Consumer";
		String test = "Creating plain string Consumer ";
		String category = "Consumer";
		String description = "text";
		ClusterStatus status = null;
		try {

			// Starts the listener container on testTopic; the call returns at once and consumption
			// runs on the container's own thread.
			sendMessage(topic, props);
			// Gives the container ten seconds to join the group and read the message
			// plainProducerTest sent.
			TimeUnit.SECONDS.sleep(10);

			// If the flag is still false, no entry is added at all, so a silent consumer leaves no
			// Fail in result.
			if (isMessageReceived) {
				status = ClusterVerification.createTopicStatus("Completed", consumer, test, category, description,
						"Success");
				result.add(status);
			}
		} catch (Exception e) {
			status = ClusterVerification.createTopicStatus("Fail", consumer, test, category, description,
					e.getMessage());
			result.add(status);

		}
	}

	public static void avroProducerTest(Properties props) throws InterruptedException {
		final String topicName = "avroTestTopic";
		// The returned text is not checked, so an existing topic or a failure here adds no entry.
		createTopic(topicName, 1, 3, props);
		String avroProducer = "Avro-Producer";
		String test = "Creating Avro Schema producer ";
		String category = "Producer";
		String description = "text";
		ClusterStatus status = null;
		final Producer<String, Object> producer = new KafkaProducer<>(props);
		Random r = new Random();
		// randomInt is 0 to 9 and fills the key and all three fields. For 7 the key is Key-7,
		// storeCode is store-code-7, and itemID and count are 7.
		Long randomInt = new Long(r.nextInt(10));

		Schema valueSchema = getSchema(VALUE_SCHEMA);
		GenericRecord valueRecord = new GenericData.Record(valueSchema);
		valueRecord.put("itemID", randomInt);
		valueRecord.put("storeCode", "store-code-" + randomInt);
		valueRecord.put("count", randomInt);

		try {

			ProducerRecord<String, Object> newRecord = new ProducerRecord<>(topicName, "Key-" + randomInt, valueRecord);
			// The send is awaited, so Success means the broker acknowledged the record.
			producer.send(newRecord).get();

			status = ClusterVerification.createTopicStatus("Completed", avroProducer, test, category, description,
					"Success");
			result.add(status);

		} catch (Exception e) {
			status = ClusterVerification.createTopicStatus("Fail", avroProducer, test, category, description,
					e.getMessage());
			result.add(status);

		} finally {
			// Closed whether the send succeeded or threw.
			producer.close();
		}

	}

	public static void avroConsumerTest(Properties props) {
		final String topicName = "avroTestTopic";
		String avroConsumer = "Avro-Consumer";
		String test = "Creating Avro Schema Consumer ";
		String category = "Consumer";
		String description = "text";
		ClusterStatus status = null;
		final KafkaConsumer<String, Object> consumer = new KafkaConsumer<>(props);
		consumer.subscribe(Arrays.asList(topicName));
		// The method returns once the first record has been checked and the consumer closed; with
		// no record within the ten seconds the plain consumer test also waits, a Fail entry is added
		try {
			long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
			while (System.currentTimeMillis() < deadline) {
				final ConsumerRecords<String, Object> records = consumer.poll(1000);
				Iterator<ConsumerRecord<String, Object>> iterator = records.iterator();
				// Only the first record of a non-empty poll is checked. The consumer is then
				// closed and the method left. Until a record arrives it keeps
				// polling once a second.
				if (iterator.hasNext()) {
					final ConsumerRecord<String, Object> record = iterator.next();
					System.out
							.println("==================================================" + record.value());
					// A record with a null value adds no entry; the code then still closes the
					// consumer and returns.
					if (record.value() != null) {
						status = ClusterVerification.createTopicStatus("Completed", avroConsumer, test, category,
								description, "Success");
						result.add(status);
					}
					consumer.close();
					return;
				}
			}
			status = ClusterVerification.createTopicStatus("Fail", avroConsumer, test, category, description,
					"No record received");
			result.add(status);
			consumer.close();
		} catch (Exception e) {
			status = ClusterVerification.createTopicStatus("Fail", avroConsumer, test, category, description,
					e.getMessage());
			result.add(status);
			consumer.close();
			return;
		}
	}

	/**
	 * Makes the text valid JSON by replacing each backtick with a double quote, then parses it.
	 * Invalid text makes Schema.Parser throw.
	 */
	private static Schema getSchema(String schemaString) {
		final Schema.Parser parser = new Schema.Parser();
		return parser.parse(schemaString.replace('`', '"'));
	}

	/**
	 * Fills a ClusterStatus with component fixed to Kafka. statusValue is Completed or Fail, which
	 * main's final loop compares against Fail. result holds Success or the error text, and that
	 * text is null when the exception has no message.
	 */
	public static ClusterStatus createTopicStatus(String statusValue, String componentName, String test,
			String category, String description, String result) {
		ClusterStatus status = new ClusterStatus();
		status.setComponent("Kafka");
		status.setCategory(category);
		status.setTest(test);
		status.setDescription(description);
		status.setComponentName(componentName);
		status.setStatus(statusValue);
		status.setResult(result);
		return status;
	}

	public static void produce(final String msg, final String topic, final Properties props) throws Exception {
		// The one-element array lets the anonymous thread hand its exception back, since it cannot
		// assign a local variable of the caller.
		final Exception[] failure = new Exception[1];
		Thread one = new Thread() {
			public void run() {
				try {

					Producer<String, String> producer = new KafkaProducer<>(props);

					Future<RecordMetadata> sent = producer.send(new ProducerRecord<String, String>(topic, msg));
					// close waits for the pending send to finish, so the future is already
					// complete when get reads it. get throws ExecutionException if delivery
					// failed.
					producer.close();
					sent.get();

				} catch (Exception v) {
					System.out.println(v);
					failure[0] = v;
				}
			}
		};

		// start followed by join makes the call synchronous. The caller resumes only after the
		// thread ends, and join guarantees it sees the thread's write to failure[0].
		one.start();
		one.join();
		if (failure[0] != null) {
			// Rethrows the captured exception on the caller's thread so plainProducerTest records
			// it as a Fail entry.
			throw failure[0];
		}

	}

	/**
	 * Builds the headers through an anonymous HttpHeaders subclass whose initializer sets Basic
	 * auth and a JSON content type. The value is Base64 of username:password in US-ASCII; for u
	 * and p it is Basic dTpw. A null name or password is encoded as the text null.
	 */
	static HttpHeaders createHeaders(final String username, final String password) {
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
	 * Reports its outcome as returned text rather than by throwing, and always closes the
	 * AdminClient.
	 */
	public static String deleteTopic(final String topic, final Properties cloudConfig) {
		try {
			// Create admin client
			try (final AdminClient adminClient = AdminClient.create(cloudConfig)) {
				final List<String> topics = new ArrayList<String>();
				topics.add(topic);

				// The returned futures are awaited, so a broker error is reported as "FAIL".
				adminClient.deleteTopics(topics).all().get();
			}
			return "topic deleted sucessfully";
		} catch (Exception e) {
			return "FAIL";
		}
	}

	/**
	 * Blocks until the broker answers. Exceptions other than InterruptedException and
	 * ExecutionException are not caught here and reach the caller, such as one from building the
	 * AdminClient.
	 */
	public static String createTopic(final String topic, final int partitions, final int replication,
			final Properties cloudConfig) {
		final NewTopic newTopic = new NewTopic(topic, partitions, (short) replication);

		try (final AdminClient adminClient = AdminClient.create(cloudConfig)) {
			adminClient.createTopics(Collections.singletonList(newTopic)).all().get();
		} catch (final InterruptedException | ExecutionException e) {
			// An existing topic is reported as such rather than as a failure
			if (e.getCause() instanceof TopicExistsException) {
				return "topic already exists";
			}
			return "FAIL";
		}
		return "topic created sucessfully";
	}

	/**
	 * Puts the schema text under the key schema, so it travels as one escaped string inside the
	 * JSON body.
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject createTestSchema() {
		SchemaDetail schema = new SchemaDetail();
		String schemaString = "{\"type\":\"record\",\"name\":\"evolution\",\"doc\":\"This is a sample Avro schema to get you started. Please edit\",\"namespace\":\"com.landoop\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"number1\",\"type\":\"int\"},{\"name\":\"number2\",\"type\":\"float\"}]}";
		schema.setSchemaDetail(schemaString);
		JSONObject object = new JSONObject();
		object.put("schema", schema.getSchemaDetail());
		return object;
	}

	/**
	 * Round-trips the org.json object through Gson, which turns it into a plain map with three
	 * keys for the request body. topics is test1, not testTopic.
	 */
	@SuppressWarnings("unchecked")
	public static Object createdTestConnectore() {
		JSONObject object = new JSONObject();
		object.put("name", "testConnector");
		object.put("connector.class", "org.apache.kafka.connect.file.FileStreamSinkConnector");
		object.put("topics", "test1");
		Gson g = new Gson();
		Object p = g.fromJson(object.toString(), Object.class);

		return p;
	}

	/**
	 * Sends nothing itself: it builds a listener container for topic, stores it, starts it and
	 * returns without waiting for any record.
	 */
	public static void sendMessage(String topic, Properties props) throws IOException {

		final ContainerProperties containerProps = new ContainerProperties(topic);
		final CountDownLatch latch = new CountDownLatch(4);
		containerProps.setMessageListener(new MessageListener<Integer, String>() {

			@Override
			public void onMessage(ConsumerRecord<Integer, String> message) {
				// Any record whose value is exactly testmessage sets the shared flag; every record
				// counts down the latch.
				if (message.value().equals("testmessage")) {
					isMessageReceived = true;
				}
				latch.countDown();
			}
		});
		// Stored in the static field so main can stop it after the consumer test.
		container = createContainer(containerProps, props);


		container.start();

	}

	/**
	 * Wraps the shared Properties as the consumer factory's config. The raw cast works because
	 * Properties is a map from Object to Object whose keys here are strings.
	 */
	private static KafkaMessageListenerContainer<Integer, String> createContainer(ContainerProperties containerProps,
			Properties property) {

		@SuppressWarnings("unchecked")
		Map<String, Object> props = (Map<String, Object>) (Map) property;
		DefaultKafkaConsumerFactory<Integer, String> cf = new DefaultKafkaConsumerFactory<Integer, String>(props);
		KafkaMessageListenerContainer<Integer, String> container = new KafkaMessageListenerContainer<>(cf,
				containerProps);
		return container;
	}
}
