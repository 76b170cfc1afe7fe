/*
 * Runs a fixed sequence of checks against a Kafka cluster and its schema registry and connector
 * REST services, adds ClusterStatus entries for them to the shared static result list, and writes
 * a pretty-printed JSON summary to result.json. main loads properties from its single argument
 * file, then runs topic creation, schema registration, connector create and delete (delete only
 * when create set connectorTestStatus), a plain producer and consumer, topic deletion, ACL create
 * and delete, and an Avro producer and consumer, in that order. The property-building methods
 * change and return the same Properties object they receive, so each later step sees the keys that
 * earlier steps set. The plain consumer runs in a listener container held in a static field that
 * main stops afterwards, and the listener thread reports back through the volatile
 * isMessageReceived flag.
 */
package com.quatalix.edp.cluster.verification;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quatalix.edp.cluster.verification.entity.ClusterStatus;
import com.quatalix.edp.cluster.verification.entity.NewAclPemission;
import com.quatalix.edp.cluster.verification.entity.SchemaDetail;
import com.quatalix.edp.cluster.verification.entity.SchemaMapper;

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
import org.apache.kafka.clients.producer.ProducerRecord;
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
import org.springframework.web.client.RestTemplate;

public class ClusterVerification {
    /**
     * Each call builds a new RestTemplate with default settings, so no connection or header state
     * is shared between requests.
     */
    public static RestTemplate getRestTemplate()
    {
        return new RestTemplate();
    }

    /**
     * Shared by every check method; entries appear in the order main runs the checks, and main
     * reads the list at the end to derive the overall Result.
     */
    static List<ClusterStatus> result = new ArrayList<ClusterStatus>();
    private static FileWriter file;
    private static String avroConsumerStatus=null;
    /**
     * Written by the listener container's consumer thread in sendMessage and read on the main
     * thread after the sleep in plainConsumerTest, hence volatile.
     */
    private static volatile boolean isMessageReceived = false;
    /**
     * Set by sendMessage when the plain consumer starts; main stops it after plainConsumerTest and
     * before the topic it reads from is deleted.
     */
    static KafkaMessageListenerContainer<Integer, String> container;
    /**
     * Set by createConnectorTestCase; main only calls deleteConnectorTestCase when it is true, so
     * no delete is attempted for a connector that was never created.
     */
    private static boolean connectorTestStatus;

    /**
     * The existence check runs first so that a missing path gives an IOException naming the file;
     * the loaded keys include the broker settings passed straight to the admin, producer and
     * consumer clients.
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
     * Builds a fixed permission for principal testUser on the topic TestResourceName; each key of
     * the operation map becomes one ACL, here READ and WRITE, both ALLOW.
     */
    public static NewAclPemission getAclObject()
    {
        NewAclPemission aclPermission=new NewAclPemission();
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
     * Turns each operation/permission pair into one literal-pattern AclBinding for "User:" plus
     * the user on any host ("*"), then creates them all in a single admin call. The enum valueOf
     * lookups run before the try, so a name that matches no constant throws
     * IllegalArgumentException to the caller instead of adding a Fail entry.
     */
    public static void approvedAcls(NewAclPemission permission,Properties props )
    {

        ArrayList<AclBinding> aclBindings=new ArrayList<>();
        String topic = "transcript";
        String test="creating READ,WRITE Acl Permission to Topic ";
        String category="ACL";
        String description="text";
        // The topic string only labels the status entry; the bindings use the resource name from
        // the permission. This Inprogress status is replaced below, and only the Completed or Fail
        // one is added to result.
        ClusterStatus status=createTopicStatus("Inprogress",topic,test,category,description,null);

        for (String key : permission.getOperationPermission().stringPropertyNames()) {
            String value = permission.getOperationPermission().getProperty(key);
            aclBindings.add(new AclBinding(
                    new ResourcePattern(
                            ResourceType.valueOf(permission.getResourceType()),
                            permission.getResourceName(), PatternType.LITERAL),
                    new AccessControlEntry(
                            "User:" + permission.getUser(), "*",
                            AclOperation.valueOf(key),
                            AclPermissionType.valueOf(value))));

        }
        try (AdminClient adminClient = AdminClient.create(props)) {
            // all().get() blocks until the broker has answered for every binding; if any one of
            // them fails, the ExecutionException lands in the catch and the whole step is recorded
            // as Fail.
            adminClient.createAcls(aclBindings).all().get();
            status=createTopicStatus("Completed",topic,test,category,description,"Success");
            result.add(status);
        } catch (Exception e) {
            status=createTopicStatus("Fail",topic,test,category,description,e.getMessage());
            result.add(status);
        }
    }
    public static void deleteAclByUser(String user,Properties props )
    {

        ArrayList<AclBinding> aclBindings=new ArrayList<>();
        String topic = "transcript";
        String test="Delete Acl Using Username";
        String category="ACL";
        String description="text";
        ClusterStatus status=createTopicStatus("Inprogress",topic,test,category,description,null);

            // Null name and host with ANY type, pattern, operation and permission make this filter
            // match every ACL of the given principal, so main passing testUser removes both
            // bindings approvedAcls created, and any others that user has.
            AclBindingFilter FILTER = new AclBindingFilter(
                new ResourcePatternFilter(ResourceType.ANY,
                        null, PatternType.ANY),
                new AccessControlEntryFilter("User:" + user,
                        null, AclOperation.ANY,
                        AclPermissionType.ANY));

        try (AdminClient adminClient = AdminClient.create(props)) {
            adminClient.deleteAcls(Arrays.asList(FILTER)).all().get();
            status=createTopicStatus("Completed",topic,test,category,description,"Success");
            result.add(status);
        } catch (Exception e) {
            status=createTopicStatus("Fail",topic,test,category,description,e.getMessage());
            result.add(status);
        }
    }
    /**
     * The order matters: the plain producer writes to testTopic before the consumer starts, the
     * container is stopped before testTopic is deleted, and the Avro producer sends before the
     * Avro consumer reads.
     */
    public static void main(final String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("Please provide command line arguments: configFilePath");
            System.exit(1);
        }
        Properties props = loadConfig(args[0]);
        String schemaRegUrl=props.getProperty("schema.registry.url");
        String connectoreUrl=props.getProperty("connector.url");
        TopicCreateTestCase(props);
        schemaRegistyTestCase(props,schemaRegUrl,props.getProperty("username"),props.getProperty("password"));
        createConnectorTestCase(props,connectoreUrl);
        if(connectorTestStatus)
        {
            deleteConnectorTestCase(props,connectoreUrl);
        }

        // Both plain steps receive the same props object with the String serializers and the fixed
        // group id consumer; the second call only sets the same values again.
        plainProducerTest(createPlainPropeties(props));

        plainConsumerTest(createPlainPropeties(props));
        // Stops the listener container that plainConsumerTest started through sendMessage.
        container.stop();
        TopicDeleteTestCase(props);
        approvedAcls(getAclObject(),props);
        deleteAclByUser("testUser",props);
        // createAvroPropeties overwrites the String serializer and deserializer keys in the shared
        // props with Avro ones and creates avroTestTopic. The nested call for the consumer creates
        // the topic again and picks a new random group id.
        avroProducerTest(createAvroPropeties(props));
        avroConsumerTest(createAvroPropeties(createAvroPropeties(props)));
        deleteTopic("avroTestTopic",props);
        // The overall Result stays null when result is empty, becomes Success while no entry is
        // Fail, and stops at the first Fail; for statuses Completed, Fail, Completed the loop
        // breaks at the second entry with Fail.
        String clusterStatus=null;
        for(ClusterStatus status:result)
        {
            if(!status.getStatus().equals("Fail"))
                clusterStatus="Success";
            else
            {
                clusterStatus="Fail";
                break;
            }

        }
        ObjectMapper mapper = new ObjectMapper();
        String jsonFinalStatus = mapper.writeValueAsString(result);
        JSONObject obj = new JSONObject();
        obj.put("Result",clusterStatus);
        obj.put("Status",result);
        // The org.json object is reparsed with Gson only so it can be written with indentation.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(obj.toString());
        String prettyJsonString = gson.toJson(je);
        try
        {
            // Writes result.json in the working directory, replacing any existing file; the
            // finally block flushes and closes the writer whether or not the write succeeded.
            file = new FileWriter("result.json");
            file.write(prettyJsonString);
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (file != null)
                {
                    file.flush();
                    file.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates avroTestTopic with 1 partition and replication 3 through ClusterVerificationHelper,
     * without checking its result, then sets Avro serializers and deserializers on props and
     * returns the same object. A random group id from consumer0 to consumer49, together with
     * earliest offset reset, lets a new group read the topic from its first record; offsets are
     * auto-committed every 10 ms.
     */
    public static Properties createAvroPropeties(Properties props) throws IOException {

        String topicName = "avroTestTopic";
        ClusterVerificationHelper.createTopic(topicName, 1, 3, props);
        Random rand = new Random();
        int n = rand.nextInt(50);
        props.put("group.id", "consumer"+n);
        props.put("enable.auto.commit", "true");
        props.put("auto.commit.interval.ms", "10");
        props.put("auto.offset.reset", "earliest");
        props.put("session.timeout.ms", "30000");
        props.put("key.deserializer",
                "io.confluent.kafka.serializers.KafkaAvroDeserializer");
        props.put("value.deserializer",
                "io.confluent.kafka.serializers.KafkaAvroDeserializer");
        props.put("key.serializer",
                "io.confluent.kafka.serializers.KafkaAvroSerializer");
        props.put("value.serializer",
                "io.confluent.kafka.serializers.KafkaAvroSerializer");
        return props;
    }

    /**
     * Sets String serializers and deserializers, the fixed group id consumer and earliest offset
     * reset on props and returns the same object, so the producer and the listener container share
     * one configuration.
     */
    public static Properties createPlainPropeties(Properties props) throws IOException {

            String serializer = StringSerializer.class.getName();
            String deserializer = StringDeserializer.class.getName();
            Random rand = new Random();
            int n = rand.nextInt(50);
            props.put("group.id", "consumer");
            props.put("auto.offset.reset", "earliest");
            props.put("key.deserializer", deserializer);
            props.put("value.deserializer", deserializer);
            props.put("key.serializer", serializer);
            props.put("value.serializer", serializer);
        return props;
    }

    public static void TopicCreateTestCase(Properties props) {
        String topic = "testTopic";
        String test="creating topic testTopic with replication 3 and partitions 2";
        String category="Topic";
        String description="text";
        boolean testStatus = false;
        ClusterStatus status=null;
        try
        {
        // Two partitions with replication 3; an exception that createTopic does not catch itself,
        // such as one from building the admin client, reaches the catch below.
        String createTopicStatus = createTopic(topic, 2, 3, props);
        // Only "topic created sucessfully" contains this text. createTopic catches its own
        // failures and returns "topic already exists", which adds no entry, or "FAIL", which adds
        // a Fail entry.
        if (createTopicStatus.contains("sucessfully"))
        {

            status = createTopicStatus("Completed", topic, test, category, description, "Success");
            result.add(status);
        }
        else if (createTopicStatus.equals("FAIL"))
        {
            status = createTopicStatus("Fail", topic, test, category, description, createTopicStatus);
            result.add(status);
        }
        } catch (Exception e)
        {
        status=createTopicStatus("Fail",topic,test,category,description,e.getMessage());
        result.add(status);
        }
    }
    public static void TopicDeleteTestCase(Properties props) {
        String topic = "testTopic";
        String test="Delete testTopic";
        String category="Topic";
        String description="text";
        ClusterStatus status=null;
        try
        {
        // deleteTopic reports any failure, including a topic that does not exist, as FAIL; every
        // other return value counts as Completed.
        String deleteTopicStatus = deleteTopic(topic,props);
        if (deleteTopicStatus.equals("FAIL"))
            status=createTopicStatus("Fail",topic,test,category,description,deleteTopicStatus);
        else
            status=createTopicStatus("Completed",topic,test,category,description,"Success");
        result.add(status);
        } catch (Exception e)
        {
        status=createTopicStatus("Fail",topic,test,category,description,e.getMessage());
        result.add(status);
        }
    }


    /**
     * POSTs the test schema to url/subjects/testSchema/versions/ with Basic auth and a JSON
     * content type. The response is mapped to SchemaMapper but not inspected: the step is
     * Completed when RestTemplate returns without throwing, and with its default error handling a
     * 4xx or 5xx reply throws and becomes a Fail. A malformed url throws URISyntaxException before
     * the try and so reaches the caller.
     */
    public static void schemaRegistyTestCase(Properties props,String url,String username,String password) throws URISyntaxException, InterruptedException {
        String schemaName = "testSchema";
        String test = "creating Schema registy with name testSchema ";
        String category = "Schema";
        String description = "text";
        ClusterStatus status=null;
        HttpHeaders headers = createHeaders(username, password);
        HttpEntity request = new HttpEntity(createTestSchema().toString(), headers);
        String baseUrl = url+"/subjects/"+schemaName+"/versions/";
        URI uri = new URI(baseUrl);
        try {
            SchemaMapper createdSchema = getRestTemplate().postForObject(uri, request, SchemaMapper.class);
            status = createTopicStatus("Completed", schemaName, test, category, description, "Success");
            result.add(status);
        } catch (Exception e) {
            status = createTopicStatus("Fail", schemaName, test, category, description, e.getMessage());
            result.add(status);
        }
   }

    /**
     * PUTs the connector configuration to url/connectors/testConnector/config; any reply that does
     * not throw counts as success and sets connectorTestStatus, and an exception records Fail and
     * clears it.
     */
    public static void createConnectorTestCase(Properties props,String url) throws URISyntaxException, InterruptedException {
        String connectorName = "testConnector";
        String test="creating FileStreamSinkConnector Connector with name testConnector ";
        String category="Connector";
        String description="text";
        ClusterStatus status=null;
        HttpHeaders connectorHeaders = new HttpHeaders();
        connectorHeaders.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity connectorRequest = new HttpEntity(createdTestConnectore(), connectorHeaders);
        try {
            ResponseEntity<Object> response = getRestTemplate().exchange(url + "/connectors/"+connectorName+"/config", HttpMethod.PUT, connectorRequest, Object.class);
            Object output = response.getBody();
            status = createTopicStatus("Completed", connectorName, test, category, description, "success");
            result.add(status);
            connectorTestStatus=true;
        } catch (Exception e) {
            status = createTopicStatus("Fail", connectorName, test, category, description, e.getMessage());
            result.add(status);
            connectorTestStatus=false;
        }
    }

    /**
     * Sends DELETE to url/connectors/testConnector; the returned status code is not checked, so
     * only an exception makes the step Fail.
     */
    public static void deleteConnectorTestCase(Properties props,String url) throws URISyntaxException, InterruptedException {
        String connectorName = "testConnector";
        String test="Delete FileStreamSinkConnector Connector with name testConnector ";
        String category="Connector";
        String description="text";
        ClusterStatus status=null;
        HttpHeaders deleteHeaders = new HttpHeaders();
        deleteHeaders.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity deleteRequest = new HttpEntity(deleteHeaders);
        try {
            HttpStatus statusCode = getRestTemplate().exchange(url + "/connectors/" + connectorName, HttpMethod.DELETE, deleteRequest, Object.class).getStatusCode();
            status = createTopicStatus("Completed", connectorName, test, category, description, "Success");
            result.add(status);
        } catch (Exception e) {
            status = createTopicStatus("Fail", connectorName, test, category, description, e.getMessage());
            result.add(status);
        }
    }

    /**
     * Sends the single message testmessage to testTopic, which is the value the listener in
     * sendMessage looks for when plainConsumerTest runs next.
     */
    public static void plainProducerTest(Properties props) throws InterruptedException {
        String topic = "testTopic";
        String producer = "Plain-Producer";
        String test="Creating plain string producer ";
        String category="Producer";
        String description="text";
        ClusterStatus status=null;
        try
        {
            // produce waits for its thread's send, and a failed send reaches this catch.
            produce("testmessage",topic,props);
            status=createTopicStatus("Completed",producer,test,category,description,"Success");
            result.add(status);
        } catch (Exception e)
        {
            status=createTopicStatus("Fail",producer,test,category,description,e.getMessage());
            result.add(status);
        }
    }

    /**
     * Starts the listener container, waits a fixed ten seconds, then checks the flag. When the
     * flag is still false after the wait, no entry is added for this step, so it takes no part in
     * the overall Result.
     */
    public static void plainConsumerTest(Properties props) throws InterruptedException {
        String topic = "testTopic";
        String consumer = "Plain-Consumer";
        String test="Creating plain string Consumer ";
        String category="Consumer";
        String description="text";
        ClusterStatus status=null;
        try {
            sendMessage(topic, props);
            TimeUnit.SECONDS.sleep(10);
            if(isMessageReceived)
            {
                status=createTopicStatus("Completed",consumer,test,category,description,"Success");
                result.add(status);
            }
        }catch (Exception e)
        {
            status=createTopicStatus("Fail",consumer,test,category,description,e.getMessage());
            result.add(status);
        }
    }
    /**
     * Creates avroTestTopic again and ignores the result, then sends one Avro record. With a
     * random draw of 7, the key is Key-7 and the record holds itemID 7, storeCode store-code-7 and
     * count 7. The producer and schema are built before the try, so an exception there reaches the
     * caller and is not recorded.
     */
    public static void avroProducerTest(Properties props) throws InterruptedException {
        String topicName = "avroTestTopic";
        createTopic(topicName,1,3,props);
        String avroProducer = "Avro-Producer";
        String test="Creating Avro Schema producer ";
        String category="Producer";
        String description="text";
        ClusterStatus status=null;
        Producer<String, Object> producer = new KafkaProducer<String, Object>(props);
        Random r = new Random();
        Long randomInt = new Long(r.nextInt(10));
        // The field names put below must match those in VALUE_SCHEMA, and the long fields receive
        // a Long.
        Schema valueSchema = getSchema(VALUE_SCHEMA);
        GenericRecord valueRecord = new GenericData.Record(valueSchema);
        valueRecord.put("itemID", randomInt);
        valueRecord.put("storeCode", "store-code-" + randomInt);
        valueRecord.put("count", randomInt);
        try
        {
            ProducerRecord newRecord = new ProducerRecord(topicName, "Key-" + randomInt, valueRecord);
            // Any serialization or broker error thrown by send, or raised while get waits for the
            // acknowledgement, lands in the catch.
            producer.send(newRecord).get();
            status=createTopicStatus("Completed",avroProducer,test,category,description,"Success");
            result.add(status);
        } catch (Exception e)
        {
            status=createTopicStatus("Fail",avroProducer,test,category,description,e.getMessage());
            result.add(status);
        }
        producer.close();
    }
    public static void avroConsumerTest(Properties props) {
        String topicName = "avroTestTopic";
        String avroConsumer = "Avro-Consumer";
        String test="Creating Avro Schema Consumer ";
        String category="Consumer";
        String description="text";
        ClusterStatus status=null;
        // Uses the props built by createAvroPropeties, so it has a random group id and earliest
        // offset reset and reads avroTestTopic from its start, including the record
        // avroProducerTest sent.
        final KafkaConsumer<String, Object> consumer = new KafkaConsumer<String, Object>(props);
        consumer.subscribe(Arrays.asList(topicName));
        try {
            // the loop ends when poll is called on the closed consumer and throws, or after the
            // ten seconds the plain consumer test also waits, and then with no record read the
            // step is a Fail
            long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
            while (System.currentTimeMillis() < deadline) {
                // Each poll waits up to one second, so the ten-second loop polls about ten times
                // when nothing arrives.
                ConsumerRecords<String, Object> records = consumer.poll(1000);
                for (ConsumerRecord<String, Object> record : records) {
                    System.out.println("==================================================" + record.value());
                    if(record.value()!=null)
                    {
                        status=createTopicStatus("Completed",avroConsumer,test,category,description,"Success");
                        result.add(status);

                    }
                    // The consumer is closed after the first record, and break only leaves the for
                    // loop. A record with a null value closes the consumer without adding an
                    // entry.
                    consumer.close();
                    break;

                }
            }
            consumer.close();
            // A null status here means no record with a non-null value was read before the
            // deadline.
            if (status == null)
            {
                status=createTopicStatus("Fail",avroConsumer,test,category,description,"No record received");
                result.add(status);
            }
        }
        catch (Exception e)
        {
            // The null check keeps a single entry per run: when a record already produced
            // Completed and the next poll on the closed consumer throws, no second Fail entry is
            // added.
            if (status == null)
            {
                status=createTopicStatus("Fail",avroConsumer,test,category,description,e.getMessage());
                result.add(status);
            }
            consumer.close();
        }
    }

    /**
     * Backticks stand in for double quotes so the JSON needs no escaping; getSchema swaps them
     * back. The record has a long itemID, a string storeCode and a long count.
     */
    private static final String VALUE_SCHEMA = "{`type`:`record`,`name`:`com.saleValue`,`doc`:`Sale object stored as value`,`fields`:[{`name`:`itemID`,`type`:`long`,`doc`:`unique item ID`},"
            +"{`name`:`storeCode`,`type`:`string`,`doc`:`store code `},"    +"{`name`:`count`,`type`:`long`,`doc`:`number of products shipped to store`}]}";

    /**
     * Every backtick is replaced, including any inside doc text, and a new parser is built on each
     * call.
     */
    private static Schema getSchema(String schemaString) {
        Schema.Parser parser = new Schema.Parser();
        return parser.parse(schemaString.replace('`', '"'));
    }


    /**
     * Used by every check, not only topic checks; the component is always Kafka. The result
     * parameter hides the static result list inside this method, so here result is the message
     * text.
     */
    public static ClusterStatus createTopicStatus(String state,String componentName,String test,String category,String description,String result)
    {
        ClusterStatus status=new ClusterStatus();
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
     * Runs the send on a separate thread and joins it, so the caller still waits for the
     * acknowledgement. A one-element array carries the exception out, because the anonymous class
     * can only capture effectively final locals; join makes the stored value visible to this
     * thread, which then rethrows it.
     */
    public static void produce(final String msg, final String topic, final Properties props) throws Exception {
        final Exception[] failure = new Exception[1];
        final Thread producerThread = new Thread() {
            @Override
            public void run() {
                try (KafkaProducer producer = new KafkaProducer(props)) {
                    // get blocks until the broker acknowledges, and the try-with-resources closes
                    // the producer after each message.
                    producer.send(new ProducerRecord(topic, msg)).get();
                } catch (Exception ex) {
                    System.out.println(ex);
                    failure[0] = ex;
                }
            }
        };
        producerThread.start();
        producerThread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
    }
    /**
     * The header value is Basic plus the Base64 of username:password in US-ASCII; for u and p that
     * is u:p, which encodes to dTpw. A null username or password becomes the text null. The
     * anonymous subclass's initializer sets the header and the JSON content type on itself.
     */
    static HttpHeaders createHeaders(String username, String password) {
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
     * Waits on the delete result, so any error, including a topic that does not exist, returns
     * FAIL; callers compare the return value with FAIL. main ignores the return value for
     * avroTestTopic.
     */
    public static String deleteTopic(final String topic, final Properties cloudConfig) {
        try (final AdminClient adminClient = AdminClient.create(cloudConfig)) {
            final List<String> topics = new ArrayList<>();

            topics.add(topic);
            // The result futures are awaited, so a broker error is reported as "FAIL".
            DeleteTopicsResult deleteTopicsResult = adminClient.deleteTopics(topics);
            deleteTopicsResult.all().get();

            return "topic deleted sucessfully";
        } catch (Exception e) {
            return "FAIL";
        }
    }

    /**
     * Replication is cast to short. When the ExecutionException's cause is TopicExistsException,
     * the method returns topic already exists; any other interrupted or failed creation returns
     * FAIL. Other exceptions, such as one from creating the admin client, are not caught here.
     */
    public static String createTopic(final String topic, final int partitions, final int replication, final Properties cloudConfig) {
        final NewTopic newTopic = new NewTopic(topic, partitions, (short)replication);
        try (final AdminClient adminClient = AdminClient.create(cloudConfig)) {

            adminClient.createTopics(Collections.singletonList(newTopic)).all().get();

            return "topic created sucessfully";
        } catch (InterruptedException | ExecutionException e) {
            if (e.getCause() instanceof TopicExistsException) {
                return "topic already exists";
            }
            return "FAIL";

        }
    }

    /**
     * The schema JSON is stored as a string value under the key schema, so it is sent escaped
     * inside the request body rather than as a nested object.
     */
    public static JSONObject createTestSchema() {
        SchemaDetail schema = new SchemaDetail();
        String schemaString = "{\"type\":\"record\",\"name\":\"evolution\",\"doc\":\"This is a sample Avro schema to get you started. Please edit\",\"namespace\":\"com.landoop\",\"fields\":[{\"name\":\"name\",\"type\":\"string\"},{\"name\":\"number1\",\"type\":\"int\"},{\"name\":\"number2\",\"type\":\"float\"}]}";

        schema.setSchemaDetail(schemaString);
        JSONObject object = new JSONObject();
        object.put("schema",schema.getSchemaDetail());
        return object;
    }
    /**
     * Names the connector testConnector, the file sink class and the topic test1. The JSONObject
     * is turned into text and parsed back with Gson into a plain map, so RestTemplate receives an
     * ordinary map as the request body.
     */
    public static Object createdTestConnectore()
    {
        JSONObject object = new JSONObject();
        object.put("name","testConnector");
        object.put("connector.class","org.apache.kafka.connect.file.FileStreamSinkConnector");
        object.put("topics","test1");
        Gson g = new Gson();
        return g.fromJson(object.toString(), Object.class);

    }
    /**
     * Starts a listener container on the topic; the listener sets isMessageReceived when a
     * record's value equals testmessage. The method returns at once, and plainConsumerTest's fixed
     * sleep is the only wait for records.
     */
    public static void sendMessage(String topic,Properties props) throws IOException {
        ContainerProperties containerProps = new ContainerProperties(topic);

        final CountDownLatch latch = new CountDownLatch(4);

        containerProps.setMessageListener(new MessageListener<Integer, String>() {

            @Override
            public void onMessage(ConsumerRecord<Integer, String> message) {
                if(message.value().equals("testmessage"))
                    isMessageReceived =true;
                latch.countDown();
            }

        });
        // Kept in the static field so that main can stop this container later.
        container= ClusterVerification.createContainer(containerProps,props);
        container.start();
    }
    /**
     * Properties is a Hashtable of Object to Object, so the raw cast works because every key set
     * here is a String; the consumer factory receives every key in props, including the producer
     * serializer settings.
     */
    private static KafkaMessageListenerContainer<Integer, String> createContainer(ContainerProperties containerProps,Properties property) {
        Map<String, Object> props = (Map) property;

        DefaultKafkaConsumerFactory<Integer, String> cf = new DefaultKafkaConsumerFactory<Integer, String>(props);
        return new KafkaMessageListenerContainer<>(cf, containerProps);
    }
}
