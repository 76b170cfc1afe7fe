/*
 * Runs a fixed sequence of live checks against one Kafka cluster, its schema registry and its
 * Connect REST endpoint, and reports each step as a ClusterStatus through SendResult.
 * verifyCluster loads the cluster record, builds client properties and calls the test-case methods
 * in a set order. Each test-case method sends an Inprogress status before doing real admin,
 * producer, consumer or HTTP work, and its later statuses carry Completed or Fail. The plain
 * producer writes the message that the listener started by sendMessage looks for, and the Avro
 * producer feeds the topic the Avro consumer reads, so both pairs depend on call order. State
 * passed between steps lives in fields: the connector flag, the received-message flag and the
 * static listener container.
 */
package com.quatalix.edp.cluster.verification.controller;

import com.google.gson.Gson;
import com.quatalix.edp.cluster.verification.entity.ClusterStatus;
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
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * Exposes one STOMP message endpoint; every other public method is a step or helper of that
 * endpoint's run and shares this instance's fields.
 */
@RestController
public class ClusterVerificationController {
	
	@Autowired
	private RestTemplate restClient;
	
	@Autowired
	private ClusterService clusterService;

	private static String avroConsumerStatus=null;
	/**
	 * Written by the listener container's consumer thread in sendMessage and read by the request
	 * thread in plainConsumerTest, so volatile makes the write visible without a lock.
	 */
	private volatile boolean isMessageReceived=false;
	
	/**
	 * Assigned by sendMessage each run and stopped by verifyCluster once the plain consumer check
	 * is over; being static, it is one slot across all instances.
	 */
	static KafkaMessageListenerContainer<Integer, String> container;
	/**
	 * Set by createConnectorTestCase and read by verifyCluster to decide whether the
	 * delete-connector step runs, so the two calls must stay in that order.
	 */
	private boolean connectorTestStatus;
    
    /**
     * Avro record schema written with backticks instead of double quotes so it fits in a Java
     * literal; getSchema swaps them back before parsing. It declares three fields: itemID and
     * count as long, storeCode as string.
     */
    private final static String  VALUE_SCHEMA = "{" + "`type`:`record`,"
            + "`name`:`com.saleValue`," + "`doc`:`Sale object stored as value`," + "`fields`:["
            + "{`name`:`itemID`,`type`:`long`,`doc`:`unique item ID`}," + "{`name`:`storeCode`,`type`:`string`,`doc`:`store code `}," 
            + "{`name`:`count`,`type`:`long`,`doc`:`number of products shipped to store`}]" + "}";
    
    
    @MessageMapping("/verify")
	@SendTo("/edp/verify")
	public synchronized void verifyCluster(@RequestBody long clusterId) throws IOException, URISyntaxException, InterruptedException {
		
		Cluster cluster = clusterService.findById(clusterId);
		
		// These string-serializer properties serve the topic, producer and plain consumer steps;
		// the Avro steps get their own set from createAvroPropeties.
		Properties props= createPropeties(cluster);
		
		TopicCreateTestCase(props);
		
		schemaRegistyTestCase(props,cluster);
		
		createConnectorTestCase(props,cluster);
		// Deleting the connector is only attempted when the PUT that created it succeeded.
		if (connectorTestStatus) {
			deleteConnectorTestCase(props, cluster);
		}
		plainProducerTest(props);
		
		plainConsumerTest(props);
		
		// The listener started inside plainConsumerTest keeps polling until stopped here, and it
		// must stop before testTopic is deleted on the next step.
		container.stop();
		
		TopicDeleteTestCase(props);
		
		// avroProducerTest creates avroTestTopic itself, so no separate create step precedes it.
		avroProducerTest(createAvroPropeties(cluster));
		
		avroConsumerTest(createAvroPropeties(cluster),"avroTestTopic");

		// Cleanup only: the returned status string is not reported, unlike TopicDeleteTestCase.
		deleteTopic("avroTestTopic", props);
		// A final status with only the result "Done" tells listeners the whole sequence has
		// finished.
		ClusterStatus temp=new ClusterStatus();
		temp.setResult("Done");
		SendResult.sendTestResult(temp);
		
		
		
	}
	
	/**
	 * Builds client settings usable by AdminClient, producers and consumers at once, since every
	 * caller passes the same object to any of them. SASL entries are added only when both username
	 * and password are non-null, although the JAAS line itself is filled from the API key and
	 * secret.
	 */
	public Properties createPropeties(Cluster cluster) {
		Properties props = new Properties();
		String serializer = StringSerializer.class.getName();
		String deserializer = StringDeserializer.class.getName();
		String jaasTemplate1 = "org.apache.kafka.common.security.plain.PlainLoginModule required username=\"%s\" password=\"%s\";";
		final String jaasCfg = String.format(jaasTemplate1, cluster.getApiKey(), cluster.getApiSecret());
		props.put("bootstrap.servers", cluster.getBootstrapServers());
		props.put(ConsumerConfig.GROUP_ID_CONFIG, "consumertest");
		// With "earliest", a consumer group with no committed offset starts from the beginning, so
		// the listener can still see the message plainProducerTest wrote before the listener
		// joined.
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
		props.put("key.deserializer", deserializer);
		props.put("value.deserializer", deserializer);
		props.put("key.serializer", serializer);
		props.put("value.serializer", serializer);
		props.put("auto.create.topics.enable", true);
		if (cluster.getUsername() != null && cluster.getPassword() != null) {
			props.put("security.protocol", cluster.getSecurityProtocol());
			props.put("sasl.mechanism", cluster.getSslMechanism());
			props.put("sasl.jaas.config", jaasCfg);
		}
		return props;
	}
	
	/**
	 * Same cluster and SASL settings as createPropeties, but keys and values go through the
	 * Confluent Avro serializers, which need the schema registry entries below.
	 */
	public Properties createAvroPropeties(Cluster cluster) {
		Properties props = new Properties();
		String serializer = StringSerializer.class.getName();
		String deserializer = StringDeserializer.class.getName();
		String jaasTemplate1 = "org.apache.kafka.common.security.plain.PlainLoginModule required username=\"%s\" password=\"%s\";";
		final String jaasCfg = String.format(jaasTemplate1, cluster.getApiKey(), cluster.getApiSecret());
		props.put("bootstrap.servers", cluster.getBootstrapServers());
		// A group separate from the plain consumer's, so offsets committed by one test do not move
		// the other.
		props.put(ConsumerConfig.GROUP_ID_CONFIG, "consumerAvrotest");
		props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "true");
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
		props.put("key.deserializer", KafkaAvroDeserializer.class.getName());
		props.put("value.deserializer", KafkaAvroDeserializer.class.getName());
		props.put("key.serializer",KafkaAvroSerializer.class.getName());
		props.put("value.serializer", KafkaAvroSerializer.class.getName());
		props.put("auto.create.topics.enable", true);
		props.put("schema.registry.url", cluster.getSchemaRegistryUrls());
		// USER_INFO makes the Avro serializer read registry credentials from
		// schema.registry.basic.auth.user.info, built as "username:password".
		props.put("basic.auth.credentials.source", "USER_INFO");
		props.put("schema.registry.basic.auth.user.info", cluster.getUsername()+":"+cluster.getPassword());
		if (cluster.getUsername() != null && cluster.getPassword() != null) {
			props.put("security.protocol", cluster.getSecurityProtocol());
			props.put("sasl.mechanism", cluster.getSslMechanism());
			props.put("sasl.jaas.config", jaasCfg);
		}
		return props;
	}
	
	
	/**
	 * Asks for 2 partitions with replication factor 3, so a cluster with fewer than three brokers
	 * ends in the "FAIL" branch.
	 */
	public void TopicCreateTestCase(Properties props) {
		
		String topic="testTopic";
		String test="creating topic testTopic with replication 3 and partitions 2";
		String category="Topic";
		String description="text";
		boolean testStatus=false;
		
		ClusterStatus status=createTopicStatus("Inprogress",topic,test,category,description,null);
		SendResult.sendTestResult(status);
		try {
			String createTopicStatus =createTopic(topic,2,3,props);
			// Must match the exact spelling createTopic returns. "topic already exists" and "FAIL"
			// come back without an exception; "FAIL" sends a Fail status, "topic already exists" none.
			if(createTopicStatus.contains("sucessfully")) {
				status=createTopicStatus("Completed",topic,test,category,description,"Success");
				SendResult.sendTestResult(status);
			} else if(createTopicStatus.equals("FAIL")) {
				status=createTopicStatus("Fail",topic,test,category,description,createTopicStatus);
				SendResult.sendTestResult(status);
			}
		}catch(Exception e ) {
			status=createTopicStatus("Fail",topic,test,category,description,e.getMessage());
			SendResult.sendTestResult(status);
		}
	}
	
	/**
	 * Checks that the topic used by the plain producer and consumer can be removed through
	 * AdminClient.
	 */
	public void TopicDeleteTestCase(Properties props) {
		
		String topic="testTopic";
		String test="Delete testTopic";
		String category="Topic";
		String description="text";
		
		ClusterStatus status=createTopicStatus("Inprogress",topic,test,category,description,null);
		SendResult.sendTestResult(status);
		try {
			// deleteTopic reports failure through its return value.
			String deleteTopicStatus = deleteTopic(topic,props);
			if(deleteTopicStatus.contains("sucessfully")) {
				status=createTopicStatus("Completed",topic,test,category,description,"Success");
			} else {
				status=createTopicStatus("Fail",topic,test,category,description,deleteTopicStatus);
			}
				SendResult.sendTestResult(status);
		}catch(Exception e ) {
			status=createTopicStatus("Fail",topic,test,category,description,e.getMessage());
			SendResult.sendTestResult(status);
		}
	}
	
	/**
	 * Registers a fixed schema under subject testSchema via the registry REST API with basic auth.
	 * Any exception from the POST, including the error thrown on a 4xx or 5xx reply by
	 * RestTemplate's default handler, becomes a Fail status with its message.
	 */
	public void schemaRegistyTestCase(Properties props, Cluster cluster) throws URISyntaxException, InterruptedException {
		String schemaName="testSchema";
		String test= "creating Schema registy with name testSchema ";
		String category="Schema";
		String description="text";
		
		ClusterStatus status=createTopicStatus("Inprogress",schemaName,test,category,description,null);
		SendResult.sendTestResult(status);
		// The 5-second pause spaces out the status messages and calls; the same pause appears
		// before most steps.
		TimeUnit.SECONDS.sleep(5);
		HttpHeaders headers = createHeaders(cluster.getUsername(),cluster.getPassword());
		HttpEntity<Object> requestBody = new HttpEntity<>(createTestSchema().toString(),headers);
		String baseUrl=cluster.getSchemaRegistryUrls()+"/subjects/"+schemaName+"/versions/";
        URI uri = new URI(baseUrl);
        try {
        SchemaMapper createdSchema = restClient.postForObject(uri, requestBody, SchemaMapper.class);
        status=createTopicStatus("Completed",schemaName,test,category,description,"Success");
		SendResult.sendTestResult(status);
        }catch(Exception e) {
        	status=createTopicStatus("Fail",schemaName,test,category,description,e.getMessage());
			SendResult.sendTestResult(status);
        }

	}

	/**
	 * Creates or updates a file sink connector through the Connect REST API; a PUT to
	 * /connectors/{name}/config creates the connector when it does not exist.
	 */
	public void createConnectorTestCase(Properties props, Cluster cluster) throws URISyntaxException, InterruptedException {
		String connectorName="testConnector";
		String test= "creating FileStreamSinkConnector Connector with name testConnector ";
		String category="Connector";
		String description="text";
		
		ClusterStatus status=createTopicStatus("Inprogress",connectorName,test,category,description,null);
		SendResult.sendTestResult(status);
		
		TimeUnit.SECONDS.sleep(5);
		HttpHeaders headers1 = new HttpHeaders();
		headers1.setContentType(MediaType.APPLICATION_JSON);
		// The body is the map from createdTestConnectore, which RestTemplate serializes to JSON
		// because of the content type set above.
		HttpEntity<Object> requestBody1 = new HttpEntity<>(createdTestConnectore(),headers1);
		try {
		 restClient.exchange(cluster.getConnectUrls()+"/connectors/"+connectorName+"/config",  HttpMethod.PUT,  requestBody1, Object.class).getBody();
		 status=createTopicStatus("Completed",connectorName,test,category,description,"success");
			SendResult.sendTestResult(status);
			// Only this branch lets verifyCluster go on to the delete step.
			connectorTestStatus=true;
		}catch(Exception e) {
       	 status=createTopicStatus("Fail",connectorName,test,category,description,e.getMessage());
			SendResult.sendTestResult(status);
			connectorTestStatus=false;
       }
	}
	
	/**
	 * Removes the connector created by createConnectorTestCase; if the connector does not exist,
	 * Connect answers with an error status and RestTemplate throws, giving a Fail.
	 */
	public void deleteConnectorTestCase(Properties props, Cluster cluster) throws URISyntaxException, InterruptedException {
		String connectorName="testConnector";
		String test= "Delete FileStreamSinkConnector Connector with name testConnector ";
		String category="Connector";
		String description="text";
		
		ClusterStatus status=createTopicStatus("Inprogress",connectorName,test,category,description,null);
		SendResult.sendTestResult(status);
		
		TimeUnit.SECONDS.sleep(5);
		HttpHeaders headers2 = new HttpHeaders();
		headers2.setContentType(MediaType.APPLICATION_JSON);
		// A DELETE carries no body, so the entity holds only headers.
		HttpEntity<Object> requestBody2 = new HttpEntity<>(headers2);
		try {
		 ResponseEntity<Object> deleteConnector=restClient.exchange(cluster.getConnectUrls()+"/connectors/"+connectorName,  HttpMethod.DELETE,  requestBody2, Object.class);
		 HttpStatus statusCode = deleteConnector.getStatusCode();
		 status=createTopicStatus("Completed",connectorName,test,category,description,"Success");
			SendResult.sendTestResult(status);
		}catch(Exception e) {
       	 status=createTopicStatus("Fail",connectorName,test,category,description,e.getMessage());
			SendResult.sendTestResult(status);
       }
	}
	
	
	/**
	 * Sends a single "testmessage" record to testTopic, the exact value the listener in
	 * sendMessage compares against.
	 */
	public void plainProducerTest(Properties props) throws InterruptedException {
		
		String topic="testTopic";
		String producer="Plain-Producer";
		String test= "Creating plain string producer ";
		String category="Producer";
		String description="text";
		
		ClusterStatus status=createTopicStatus("Inprogress",producer,test,category,description,null);
		SendResult.sendTestResult(status);
		TimeUnit.SECONDS.sleep(5);
		try {
		// produce waits for its own thread's send, and a failed send reaches this catch.
		produce("testmessage",topic,props);
		status=createTopicStatus("Completed",producer,test,category,description,"Success");
		SendResult.sendTestResult(status);
		}catch(Exception e) {
        status=createTopicStatus("Fail",producer,test,category,description,e.getMessage());
		SendResult.sendTestResult(status);
		}
	
	}

	/**
	 * Passes only if the listener sees the producer's "testmessage" within the wait below; an
	 * exception from starting the listener gives a Fail status.
	 */
	public void plainConsumerTest(Properties props) throws InterruptedException {

		String topic="testTopic";
		String consumer="Plain-Consumer";
		String test= "Creating plain string Consumer ";
		String category="Consumer";
		String description="text";

		ClusterStatus status=createTopicStatus("Inprogress",consumer,test,category,description,null);
		SendResult.sendTestResult(status);
		TimeUnit.SECONDS.sleep(5);
		try {
			// Reset before the listener starts, so a flag left true by an earlier run cannot make
			// this run pass.
			isMessageReceived=false;
			sendMessage(topic,props);
			// Gives the listener's consumer 10 seconds to join the group, fetch from the earliest
			// offset and set the flag.
			TimeUnit.SECONDS.sleep(10);
		if(isMessageReceived) {	
		status=createTopicStatus("Completed",consumer,test,category,description,"Success");
			SendResult.sendTestResult(status);
		}
		}catch(Exception e) {

			status=createTopicStatus("Fail",consumer,test,category,description,e.getMessage());
			SendResult.sendTestResult(status);
		}
	}
	
	
	/**
	 * Creates avroTestTopic with one partition and replication 3, ignoring the result string, so
	 * an existing topic from an earlier run does not stop the test.
	 */
	public void avroProducerTest(Properties props) throws InterruptedException {
		String topicName="avroTestTopic";
		
		createTopic(topicName,1,3,props);
		String avroProducer="Avro-Producer";
		String test= "Creating Avro Schema producer ";
		String category="Producer";
		String description="text";
        
		ClusterStatus status=createTopicStatus("Inprogress",avroProducer,test,category,description,null);
		SendResult.sendTestResult(status);
		TimeUnit.SECONDS.sleep(5);
		Producer<String, Object> producer = new KafkaProducer<String, Object>(props);
        Random r = new Random();
        // nextInt(10) yields 0 to 9; for 7 the record gets key "Key-7", itemID 7, storeCode
        // "store-code-7" and count 7.
        Long randomInt = new Long(r.nextInt(10));
		Schema valueSchema = getSchema(VALUE_SCHEMA);
		GenericRecord valueRecord = new GenericData.Record(valueSchema);
		valueRecord.put("itemID", randomInt);
		valueRecord.put("storeCode", "store-code-" + randomInt);
		valueRecord.put("count", randomInt);
        try{
		ProducerRecord<String, Object> newRecord = new ProducerRecord<String, Object>(topicName, "Key-" + randomInt, valueRecord);
          // The send is not awaited here; close in the finally block waits for buffered sends, so
          // the record reaches the broker before avroConsumerTest starts polling.
          producer.send(newRecord);
        status=createTopicStatus("Completed",avroProducer,test,category,description,"Success");
		SendResult.sendTestResult(status);
        }catch(Exception e) {
	        status=createTopicStatus("Fail",avroProducer,test,category,description,e.getMessage());
			SendResult.sendTestResult(status);
		} finally {
			producer.close();
		}
	}
   
	/**
	 * Reads avroTestTopic with the Avro deserializer, which fetches the writer schema from the
	 * registry, and judges success from the first record a poll returns.
	 */
	public void avroConsumerTest(Properties props,String topicName ) {
			String avroConsumer="Avro-Consumer";
			String test= "Creating Avro Schema Consumer ";
			String category="Consumer";
			String description="text";
        
			ClusterStatus status=createTopicStatus("Inprogress",avroConsumer,test,category,description,null);
			SendResult.sendTestResult(status);
    KafkaConsumer<String, Object> consumer = new KafkaConsumer<String, Object>(props);
    consumer.subscribe(Arrays.asList(topicName));
    ConsumerRecords<String, Object> records;
    try {
    // The method returns once a poll returns a record; with none within the plain consumer's
    // 10 s a Fail status is sent.
    long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
    while (System.currentTimeMillis() < deadline) {
             // Each poll blocks for up to 1000 ms, so the loop runs about ten polls before the
             // deadline passes.
             records = consumer.poll(1000);
             Iterator<ConsumerRecord<String, Object>> iterator = records.iterator();
             if (iterator.hasNext()) {
                ConsumerRecord<String, Object> record = iterator.next();
                System.out.println("=================================================="+ record.value());
                if(record.value()!=null) {
                status=createTopicStatus("Completed",avroConsumer,test,category,description,"Success");
        		SendResult.sendTestResult(status);
                }
                return;
             }
          }
    status=createTopicStatus("Fail",avroConsumer,test,category,description,"No record received");
    SendResult.sendTestResult(status);
     } catch (Exception e) {
    	 status=createTopicStatus("Fail",avroConsumer,test,category,description,e.getMessage());
    	 SendResult.sendTestResult(status);
        } finally {
    	 // Closing the consumer also leaves the group consumerAvrotest, so a later run rejoins
    	 // cleanly.
    	 consumer.close();
        }
    }
	
	
private static Schema getSchema(String schemaString) {

        Schema.Parser parser = new Schema.Parser();
        // Turns each backtick into a double quote so the text becomes valid JSON for the Avro
        // parser; a malformed schema throws here.
        return parser.parse(schemaString.replace('`', '"'));

    }



/**
 * Builds every status sent in this class; component is fixed to "Kafka", and the Inprogress
 * messages pass a null result.
 */
public ClusterStatus createTopicStatus(String statusValue,String componentName,String test,String category, String description,String result) {
    ClusterStatus status= new ClusterStatus();
    status.setComponent("Kafka");
	status.setCategory(category);
    status.setTest(test);
    status.setDescription(description);
    status.setComponentName(componentName);
    status.setStatus(statusValue);
    status.setResult(result);
    return status;	
}

/**
 * Sends one record on a new thread and blocks until that thread ends, handing back whatever
 * exception it caught.
 */
public void produce(final String msg, final String topic,final Properties props) throws Exception {
	// A one-slot array lets the anonymous thread hand its exception back, since the enclosing
	// method's locals cannot be reassigned from inside it.
	final Exception[] failure = new Exception[1];
	Thread one = new Thread() {
		public void run() {
		try {
		      Producer<String, String> producer = new KafkaProducer<String, String>(props);
		   	  try {
		   	  // get() waits for the broker's acknowledgement, so a rejected or timed-out send
		   	  // throws here instead of being lost.
		   	  producer.send(new ProducerRecord<String, String>(topic, msg)).get();
		   	  } finally {
		   	  producer.close();
		   	  }
		}
		catch(Exception e) {
			System.out.println(e);
			failure[0] = e;
		}
	}
};
	one.start(); 
	// join makes the caller wait, so the failure slot is read only after the thread has finished
	// writing it.
	one.join();
	if (failure[0] != null) {
		throw failure[0];
	}
}

//Use to Create Header for Basic Auth in Schema Registry URLS

HttpHeaders createHeaders(String username, String password) {
	// Builds Basic auth headers from "username:password" encoded in Base64; for "u:p" the header
	// is "Basic dTpw". The content type is also set to JSON because the registry call posts a JSON
	// body.
	return new HttpHeaders() {
		{
			String auth = username + ":" + password;
			byte[] encodedAuth = Base64.encodeBase64(
				auth.getBytes(Charset.forName("US-ASCII")) );
				String authHeader = "Basic " + new String( encodedAuth );
				set( "Authorization", authHeader );
				setContentType(MediaType.APPLICATION_JSON);
			}
		};
}

//Use to delete Topic 

public static String deleteTopic(final String topic,final Properties cloudConfig) {
	// try-with-resources closes the AdminClient on both the success and the failure return.
	try(final AdminClient adminClient = AdminClient.create(cloudConfig)) {
		final List<String> topics = new ArrayList<>();
		topics.add(topic);
        // The deletion future is awaited, so a broker error is reported as "FAIL".
        adminClient.deleteTopics(topics).all().get();
        return "topic deleted sucessfully";
	}catch(Exception e) {
		return "FAIL";
	}
}

//Create Topics 

public static String createTopic(final String topic, final int partitions,final int replication,final Properties cloudConfig) {
	// The replication count is cast to short because NewTopic takes it as a short.
	final NewTopic newTopic = new NewTopic(topic, partitions, (short) replication);
	try (final AdminClient adminClient = AdminClient.create(cloudConfig)) {
		// Waiting on all() turns a broker-side failure into an ExecutionException, whose cause is
		// checked below.
		adminClient.createTopics(Collections.singletonList(newTopic)).all().get();
	} catch (InterruptedException | ExecutionException e) {
        // An existing topic is reported separately from other failures
        if (e.getCause() instanceof TopicExistsException) {
            return "topic already exists";
        }else {
        	return "FAIL";
        }
    }
	// Callers test this text with contains("sucessfully"), so a change in spelling here has to be
	// matched in TopicCreateTestCase.
	return "topic created sucessfully";
}

//Create schema format 

public JSONObject createTestSchema() {
    // The registry expects the Avro schema as a JSON string inside a "schema" field, so the schema
    // text is put in as a string, not as a nested object.
    SchemaDetail schema = new SchemaDetail();
    String schemaString = "{\"type\":\"record\",\"name\":\"evolution\",\"doc\":\"This is a sample Avro schema to get you started. Please edit\",\"namespace\":\"com.landoop\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"number1\",\"type\":\"int\"},{\"name\":\"number2\",\"type\":\"float\"}]}";
    schema.setSchemaDetail(schemaString);
    JSONObject object = new JSONObject();
    object.put("schema",schema.getSchemaDetail());
    return object;
  }

//Creating Connector

public Object createdTestConnectore() {
	// Connector config naming a file sink that reads topic test1; the REST path in
	// createConnectorTestCase supplies the same name "testConnector".
	JSONObject object= new JSONObject();
	object.put("name", "testConnector");
	object.put("connector.class", "org.apache.kafka.connect.file.FileStreamSinkConnector");
	object.put("topics", "test1");
	Gson g = new Gson();
	// The JSON round trip through Gson yields a plain map that RestTemplate's JSON converter can
	// write without knowing about JSONObject.
	Object p = g.fromJson( object.toString(), Object.class );
	return p;
}

/**
 * Starts a listener container on the given topic and returns at once without waiting;
 * plainConsumerTest does the waiting and reads isMessageReceived afterwards.
 */
public void sendMessage(String topic,Properties props) throws IOException {
    ContainerProperties containerProps = new ContainerProperties(topic);
    final CountDownLatch latch = new CountDownLatch(4);
    containerProps.setMessageListener(new MessageListener<Integer, String>() {  
       
        @Override
        public void onMessage(ConsumerRecord<Integer, String> message) {
          
                // Only the exact value "testmessage" sets the flag; any other record on the topic
                // still counts the latch down.
                if(message.value().equals("testmessage")) {
                  isMessageReceived = true;
                }
                    latch.countDown();
        }

    });
    // Stored in the static field so verifyCluster can stop this container once the consumer check
    // is over.
    container = createContainer(containerProps,props);
    container.start();
} 

/**
 * Builds the consumer factory straight from the shared client properties, so the group
 * "consumertest", the earliest reset and the SASL settings from createPropeties apply to the
 * listener.
 */
private KafkaMessageListenerContainer<Integer, String> createContainer(
        ContainerProperties containerProps, Properties property) {
    // Properties is a Hashtable of Object keys and values, so this raw cast is what lets it be
    // passed as the String-keyed map the factory expects.
    Map<String, Object> props = (Map)property;
    DefaultKafkaConsumerFactory<Integer, String> cf = new DefaultKafkaConsumerFactory<Integer, String>(props);
    KafkaMessageListenerContainer<Integer, String> container = new KafkaMessageListenerContainer<>(cf, containerProps);
    return container;
}

}
