/*
 * Tests the monitor routes and KafkaJob against a temporary JSON config that lists, under each of
 * connector, schemaRegistry and ksql, one reachable local URL and one at port 1, where connections
 * are expected to be refused. Before each test the file is written and MonitorController's private
 * configFile field is pointed at it by reflection. After each test the previous value is put back
 * and the file deleted, so the shared Spring bean ends each test as it started. KafkaJob is
 * created fresh, pointed at the same file, and mails to a GreenMail SMTP server on
 * spring.mail.port.
 */
package com.quatalix.edp.kafka.rest.mon.controller;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;
import com.quatalix.edp.kafka.rest.mon.config.KafkaJob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The monitor (025): probes of the Connect, Schema Registry and KSQL URLs of a config file (one up, one down each),
 * and KafkaJob mailing its report.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class MonitorControllerTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private MonitorController monitor;
	@Autowired
	private ApplicationContext context;
	@Value("${spring.mail.port}")
	private int mailPort;

	/**
	 * The temporary config for the current test; restore() deletes it.
	 */
	private File config;
	/**
	 * The controller's configFile value from before the test, saved so restore() can put it back.
	 */
	private Object original;

	@BeforeEach
	void configFile() throws Exception {
		KafkaTestHosts.connect(mvc);
		config = File.createTempFile("monitor", ".json");
		Files.write(config.toPath(), ("{\"connector\":[{\"url\":\"http://127.0.0.1:8083\"},{\"url\":\"http://127.0.0.1:1\"}],"
				+ "\"schemaRegistry\":[{\"url\":\"http://127.0.0.1:8081\",\"username\":\"u\",\"password\":\"p\"},{\"url\":\"http://127.0.0.1:1\"}],"
				+ "\"ksql\":[{\"url\":\"http://127.0.0.1:8088\"},{\"url\":\"http://127.0.0.1:1\"}]}").getBytes());
		// Read before the overwrite below, otherwise the previous path would be lost.
		original = ReflectionTestUtils.getField(monitor, "configFile");
		ReflectionTestUtils.setField(monitor, "configFile", config.getPath());
	}

	@AfterEach
	void restore() {
		ReflectionTestUtils.setField(monitor, "configFile", original);
		config.delete();
	}

	@Test
	void probesReportEachUrl() throws Exception {
		String name = "probe-" + System.nanoTime();
		// Creates a connector so the reachable Connect URL has one to list; the reply is not
		// checked.
		mvc.perform(put("/connector/" + name).contentType(MediaType.APPLICATION_JSON)
				.content("{\"connector.class\":\"org.apache.kafka.connect.file.FileStreamSinkConnector\",\"topics\":\"t\"}"));
		// a Connect URL that is down is reported beside the connectors of the one that is up
		mvc.perform(get("/monitor/connector")).andExpect(jsonPath("$.data[?(@.name == '" + name + "')].url", hasItem("http://127.0.0.1:8083")))
				.andExpect(jsonPath("$.data[?(@.url == 'http://127.0.0.1:1')].errorMessage", hasItem(containsString("Connection refused"))));
		// The route path is written exactly as the controller maps it. Schema Registry reports its
		// status as "200 OK" while KSQL below reports "200", so each is matched in its own form.
		mvc.perform(get("/monitor/schemaRegisty"))
				.andExpect(jsonPath("$.data[?(@.url == 'http://127.0.0.1:8081')].statusCode", hasItem("200 OK")))
				.andExpect(jsonPath("$.data[?(@.errorMessage)].errorMessage", hasItem(containsString("Connection refused"))));
		mvc.perform(get("/monitor/ksql"))
				.andExpect(jsonPath("$.data[?(@.url == 'http://127.0.0.1:8088')].statusCode", hasItem("200")))
				.andExpect(jsonPath("$.data[?(@.errorMessage)].componentName", hasItem("KSQL")));
		// Narrows the config to the one reachable Connect URL between requests. The next request
		// must pick up the rewritten file and show the connector's first task RUNNING.
		Files.write(config.toPath(), "{\"connector\":[{\"url\":\"http://127.0.0.1:8083\"}],\"schemaRegistry\":[],\"ksql\":[]}".getBytes());
		mvc.perform(get("/monitor/connector")).andExpect(jsonPath("$.data[?(@.name == '" + name + "')].task[0].state", hasItem("RUNNING")));
	}

	@Test
	void kafkaJobMailsItsReport() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(mailPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			// createBean autowires a new KafkaJob outside the Quartz scheduler, so only this
			// instance gets the test's config path.
			KafkaJob job = context.getAutowireCapableBeanFactory().createBean(KafkaJob.class);
			ReflectionTestUtils.setField(job, "configFile", config.getPath());
			// Called with a null execution context, so this path of the job must not read the
			// context.
			job.execute(null);
			// Waits up to 10000 ms for at least one message.
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("EDP Kafka monitor report", mail.getSubject());
			// The cast assumes a single-part plain-text body. The report must name both the Schema
			// Registry and the KSQL sections.
			String body = (String) mail.getContent();
			assertTrue(body.contains("SCHEMA-REGISTRY") && body.contains("KSQL"), body);
		} finally {
			// Stopping in finally releases the mail port for other tests.
			smtp.stop();
		}
	}
}
