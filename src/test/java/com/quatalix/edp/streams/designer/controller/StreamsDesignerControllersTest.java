/*
 * Exercises the streams designer endpoints through MockMvc. Clusters and their services are
 * created over JSON, then read back as versions, downloaded as a compose YAML or a properties
 * file, filled from uploaded compose or properties files, given connector configs and checked for
 * health. Each successful call passes through send, which asserts the SUCCESS status and returns
 * the data node, so create yields the new entity's id. Uploads carry an Authorization header from
 * token, which registers and logs in a fixed user whose name new versions record as their creator.
 * Failing cases check for the FAIL status, and one also shows that a failed upload left its
 * cluster empty.
 */
package com.quatalix.edp.streams.designer.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.streams.designer.model.Zookeeper;
import com.quatalix.edp.streams.healthcheck.CheckZookeeper;

/**
 * Streams designer (037): a versioned cluster design, its generated compose YAML and .properties,
 * compose and .properties uploads, connector configs and the health checks.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class StreamsDesignerControllersTest {

	/**
	 * A compose file with two services: zookeeper, with a port mapping and client and tick
	 * settings, and ksql-server, pointing at a broker the file does not declare. The file ends
	 * right after its last environment entry at two-space service indentation, so a test can
	 * append another service to it as text.
	 */
	private static final String COMPOSE = "version: '2'\nservices:\n"
			+ "  zookeeper:\n    image: confluentinc/cp-zookeeper:5.3.1\n    hostname: zookeeper\n    ports:\n      - \"2181:2181\"\n"
			+ "    environment:\n      ZOOKEEPER_CLIENT_PORT: 2181\n      ZOOKEEPER_TICK_TIME: 2000\n"
			+ "  ksql-server:\n    image: confluentinc/cp-ksql-server:5.3.1\n    hostname: ksql-server\n"
			+ "    environment:\n      KSQL_BOOTSTRAP_SERVERS: broker:9092\n      KSQL_LISTENERS: http://0.0.0.0:8088\n";

	@Autowired
	private MockMvc mvc;

	private final ObjectMapper json = new ObjectMapper();

	/**
	 * Fails the test unless the envelope status is SUCCESS, so every create also proves that its
	 * call succeeded.
	 */
	private JsonNode send(ResultActions call) throws Exception {
		return json.readTree(call.andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString()).get("data");
	}

	private long create(String url, String body) throws Exception {
		return send(mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body))).get("id").asLong();
	}

	/** The user the parser's uploads are recorded under: registered and logged in through the user API. */
	private String token() throws Exception {
		// The register response is not checked, so registering the same user again in a later test
		// cannot fail that test by itself; only the login must return a token under data.token.
		mvc.perform(post("/register").contentType(MediaType.APPLICATION_JSON).content("{\"username\":\"designer@example.com\",\"password\":\"pw\"}"));
		String login = mvc.perform(post("/login").contentType(MediaType.APPLICATION_JSON).content("{\"username\":\"designer@example.com\",\"password\":\"pw\"}"))
				.andReturn().getResponse().getContentAsString();
		return "Bearer " + json.readTree(login).at("/data/token").asText();
	}

	@Test
	void aDesignedClusterGivesComposeAndPropertiesFilesAndNewVersions() throws Exception {
		// The cluster gets one zookeeper, two brokers and a schema registry whose listener URL
		// later appears in the connector config.
		long cluster = create("/api/cluster", "{\"name\":\"orders\",\"sasl\":\"\"}");
		long zookeeper = create("/api/zookeeper", "{\"clusterId\":" + cluster + "}");
		long broker = create("/api/broker", "{\"clusterId\":" + cluster + "}");
		create("/api/broker", "{\"clusterId\":" + cluster + "}");
		long registry = create("/api/schemaregistry", "{\"clusterId\":" + cluster + ",\"schemaRegistryListeners\":\"http://0.0.0.0:8081\"}");

		// The zookeeper was created without settings, yet the properties of its first version must
		// contain tickTime=2000.
		mvc.perform(get("/api/zookeeper/versions").param("clusterId", "" + cluster).param("serviceId", "" + zookeeper))
				.andExpect(jsonPath("$.data[0].properties", containsString("tickTime=2000")));
		mvc.perform(put("/api/broker/status").param("status", "APPROVED").param("clusterId", "" + cluster).param("serviceId", "" + broker).param("comment", "ok"))
				.andExpect(jsonPath("$.data.status").value("APPROVED"));
		// Uploading properties for the first broker adds version 2, recorded under the logged-in
		// user, so the version list must then hold 1 and 2 in that order.
		MockMultipartFile props = new MockMultipartFile("file", "broker.properties", null,
				"zookeeper.connect=zookeeper1:2181\nlisteners=PLAINTEXT://:9093\n".getBytes());
		mvc.perform(multipart("/api/parser/upload/property").file(props).header("Authorization", token()).param("clusterId", "" + cluster)
				.param("type", "broker").param("serviceId", "" + broker)).andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(get("/api/broker/versions").param("clusterId", "" + cluster).param("serviceId", "" + broker))
				.andExpect(jsonPath("$.data[*].version", contains(1, 2))).andExpect(jsonPath("$.data[1].createdBy").value("designer@example.com"));

		// The compose output may carry the uploaded listener either verbatim or as the
		// KAFKA_LISTENERS environment entry, and either form passes. The zookeeper's tick time
		// must appear as its environment entry.
		String compose = mvc.perform(get("/api/parser/download/yamlfile").param("clusterId", "" + cluster)).andReturn().getResponse().getContentAsString();
		assertTrue(compose.contains("listeners=PLAINTEXT://:9093") || compose.contains("KAFKA_LISTENERS: PLAINTEXT://:9093"), compose);
		assertTrue(compose.contains("ZOOKEEPER_TICK_TIME: 2000"), compose);
		// Version 2 of the broker comes back as a properties file written with spaces around the
		// equals sign, unlike the uploaded text.
		String properties = mvc.perform(get("/api/parser/download/propertyfile").param("clusterId", "" + cluster).param("type", "broker")
				.param("propertiesId", "" + broker).param("version", "2")).andReturn().getResponse().getContentAsString();
		assertTrue(properties.contains("listeners = PLAINTEXT://:9093"), properties);

		// The properties value is a JSON string nested inside the body, hence the escaped quotes.
		// The stored config must be expanded to the full connector class name and must gain the
		// URL of the schema registry created above.
		send(mvc.perform(post("/api/connector").contentType(MediaType.APPLICATION_JSON).content("{\"clusterId\":" + cluster
				+ ",\"name\":\"orders-sink\",\"connector\":\"JdbcSinkConnector\",\"type\":\"sink\",\"properties\":\"{\\\"topics\\\":\\\"orders\\\"}\"}")));
		mvc.perform(get("/api/connector").param("clusterId", "" + cluster))
				.andExpect(jsonPath("$.data[0].properties", containsString("io.confluent.connect.jdbc.JdbcSinkConnector")))
				.andExpect(jsonPath("$.data[0].properties", containsString("\"value.converter.schema.registry.url\":\"http://0.0.0.0:8081\"")));

		// The whole cluster must pass its health check. The zookeeper's version 1 must carry the
		// warning text shown, spelled exactly as the service returns it.
		mvc.perform(post("/cluster/heltcheck").param("clusterId", "" + cluster)).andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(post("/service/heltcheck").param("clusterId", "" + cluster).param("type", "zookeeper").param("serviceId", "" + zookeeper)
				.param("version", "1")).andExpect(jsonPath("$.data[*].warning", hasItem("domain name is not currect")));
		// the latest version of each of the two brokers, once each
		mvc.perform(get("/api/cluster/latest/" + cluster).accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.data.schemaRegistry[0].id").value(registry))
				.andExpect(jsonPath("$.data.broker.length()").value(2));
	}

	@Test
	void aComposeFileFillsAnEmptyClusterOnly() throws Exception {
		long cluster = create("/api/cluster", "{\"name\":\"imported\",\"sasl\":\"\"}");
		MockMultipartFile compose = new MockMultipartFile("file", "docker-compose.yml", null, COMPOSE.getBytes());
		String user = token();
		// The same file and token are uploaded twice. The first upload fills the empty cluster,
		// and the raw YAML then shows the ksql-server value quoted; the second is refused because
		// the cluster already has services.
		mvc.perform(multipart("/api/parser/upload/yaml").file(compose).header("Authorization", user).param("clusterId", "" + cluster))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(get("/api/parser/raw/yamldata").param("clusterId", "" + cluster))
				.andExpect(jsonPath("$.data", containsString("KSQL_BOOTSTRAP_SERVERS: \"broker:9092\"")));
		mvc.perform(multipart("/api/parser/upload/yaml").file(compose).header("Authorization", user).param("clusterId", "" + cluster))
				.andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void aComposeServiceOfNoTypeFailsTheUploadAndSavesNothing() throws Exception {
		long cluster = create("/api/cluster", "{\"name\":\"no-type\",\"sasl\":\"\"}");
		String user = token();
		// The appended connect service has no hostname and an unresolved placeholder in its
		// environment, and this upload must fail. The later upload of the plain file to the same
		// cluster must then succeed, which shows the failed upload saved nothing, since a cluster
		// with services refuses a compose upload.
		MockMultipartFile compose = new MockMultipartFile("file", "docker-compose.yml", null, (COMPOSE
				+ "  connect:\n    image: confluentinc/cp-kafka-connect:5.3.1\n    environment:\n      CONNECT_REST_PORT: ${CONNECT_PORT}\n").getBytes());
		mvc.perform(multipart("/api/parser/upload/yaml").file(compose).header("Authorization", user).param("clusterId", "" + cluster))
				.andExpect(jsonPath("$.status").value("FAIL"));
		mvc.perform(multipart("/api/parser/upload/yaml").file(new MockMultipartFile("file", "docker-compose.yml", null, COMPOSE.getBytes()))
				.header("Authorization", user).param("clusterId", "" + cluster)).andExpect(jsonPath("$.status").value("SUCCESS"));
	}

	@Test
	void composeServicesAreNamedAfterTheirHosts() throws Exception {
		long cluster = create("/api/cluster", "{\"name\":\"hosts\",\"sasl\":\"\"}");
		create("/api/zookeeper", "{\"clusterId\":" + cluster + "}");
		create("/api/broker", "{\"clusterId\":" + cluster + "}");
		// Service keys in the generated YAML must be zookeeper1 and broker1. The surrounding
		// newlines and two-space indent make only top-level service keys match.
		mvc.perform(get("/api/parser/raw/yamldata").param("clusterId", "" + cluster))
				.andExpect(jsonPath("$.data", containsString("\n  zookeeper1:\n"))).andExpect(jsonPath("$.data", containsString("\n  broker1:\n")));
	}

	@Test
	void aZookeeperEnsembleOfFullNamesIsHealthy() {
		// The tick time is set and two fully qualified servers are given in host:port:port form,
		// separated by a semicolon. The report for this zookeeper must be empty, with null passed
		// as the second argument.
		Zookeeper zookeeper = new Zookeeper();
		zookeeper.setZookeeperTickTime(2000L);
		zookeeper.setZookeeperServers("zk1.example.com:2888:3888;zk2.example.com:2888:3888");
		assertTrue(new CheckZookeeper().zookeeperHelthReport(zookeeper, null).isEmpty());
	}

	@Test
	void aPropertiesUploadForAnUnknownServiceFails() throws Exception {
		// Service id 987654 is never created by these tests, so a properties upload naming it must
		// fail.
		long cluster = create("/api/cluster", "{\"name\":\"unknown\",\"sasl\":\"\"}");
		MockMultipartFile props = new MockMultipartFile("file", "ksql.properties", null, "ksql.service.id=orders\n".getBytes());
		mvc.perform(multipart("/api/parser/upload/property").file(props).header("Authorization", token()).param("clusterId", "" + cluster)
				.param("type", "ksql").param("serviceId", "987654")).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void aConnectorWithNoTemplateFails() throws Exception {
		long cluster = create("/api/cluster", "{\"name\":\"no-template\",\"sasl\":\"\"}");
		// Only the connector class differs from the successful sink config above, and the call
		// must fail.
		mvc.perform(post("/api/connector").contentType(MediaType.APPLICATION_JSON).content("{\"clusterId\":" + cluster
				+ ",\"name\":\"orders-sink\",\"connector\":\"MongoSinkConnector\",\"type\":\"sink\",\"properties\":\"{}\"}"))
				.andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void aServiceOfAnUnknownClusterFails() throws Exception {
		// Cluster 987654 is never created here, so creating a zookeeper in it must fail.
		mvc.perform(post("/api/zookeeper").contentType(MediaType.APPLICATION_JSON).content("{\"clusterId\":987654}"))
				.andExpect(jsonPath("$.status").value("FAIL"));
	}
}
