/*
 * Tests text classification profiles with the full application and a GreenMail SMTP server on port
 * 3125. One test also starts WebHdfsStandIn on port 50070. Tests that need a user first register
 * and log in, then send the returned token as a Bearer header, and the uploaded text shows that
 * user as createdBy. Data locations and stores are saved directly through their repositories, and
 * a table is made with JdbcTemplate, so that a profile can name them. The upload tests cover two
 * cases: writing a PDF into a WebHDFS folder, where a name that climbs out of the folder is
 * refused, and extracting a PDF into a database table that is then read, tagged and listed.
 */
package com.quatalix.edp.catalog.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.quatalix.edp.api.csr.service.impl.DocumentServiceImplTest;
import com.quatalix.edp.app.EdpApplication;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;

import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import standin.WebHdfsStandIn;

/** Text classification profiles (005): text splitting and mailing the data owners on submitted changes. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class TextProfileControllerTest {

	/** The SMTP server EmailService sends through (spring.mail.port of the test settings). */
	private static final GreenMail SMTP = new GreenMail(new ServerSetup(3125, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@Autowired
	private MockMvc mvc;
	/**
	 * Used only to create the schema and table the extraction writes into.
	 */
	@Autowired
	private JdbcTemplate jdbc;
	/**
	 * Locations and stores are saved through the repositories so that profiles and uploads can
	 * refer to them by name.
	 */
	@Autowired
	private DataLocationRepository locations;
	@Autowired
	private DataStoreRepository stores;

	/**
	 * Started once before all tests and stopped after them, so mail from any test in the class
	 * lands in the same inbox.
	 */
	@BeforeAll
	static void startSmtp() {
		SMTP.start();
	}

	@AfterAll
	static void stopSmtp() {
		SMTP.stop();
	}

	/**
	 * Registers and then logs in with password pw, returning data.token from the login envelope.
	 * The register response is not checked.
	 */
	private String token(String username) throws Exception {
		postJson("/register", "{\"username\":\"" + username + "\",\"password\":\"pw\"}");
		String login = postJson("/login", "{\"username\":\"" + username + "\",\"password\":\"pw\"}").andReturn().getResponse().getContentAsString();
		return new ObjectMapper().readTree(login).path("data").path("token").asText();
	}

	private ResultActions postJson(String url, String body) throws Exception {
		return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(body));
	}

	@Test
	void sentencesAreSplit() throws Exception {
		// Each sentence keeps its trailing space, so the first is "Revenue grew. " and the second
		// is "Costs fell.".
		mvc.perform(get("/classify/text/profile/doc/split/sentences").param("text", "Revenue grew. Costs fell.").accept(MediaType.APPLICATION_JSON))
				.andExpect(jsonPath("$[0].text").value("Revenue grew. ")).andExpect(jsonPath("$[1].text").value("Costs fell."));
	}

	@Test
	void submittedChangesAreMailedToTheDataOwners() throws Exception {
		// Both users are registered: sam sends the changes and olga is the profile's data owner.
		postJson("/register", "{\"username\":\"olga@example.com\",\"password\":\"pw\"}").andExpect(jsonPath("$.status").value("SUCCESS"));
		postJson("/register", "{\"username\":\"sam@example.com\",\"password\":\"pw\"}").andExpect(jsonPath("$.status").value("SUCCESS"));
		String login = postJson("/login", "{\"username\":\"sam@example.com\",\"password\":\"pw\"}").andReturn().getResponse().getContentAsString();
		String token = new ObjectMapper().readTree(login).path("data").path("token").asText();
		// dataOwners names olga by her username, which is the address the mail must reach.
		postJson("/classify/text/profile", "{\"name\":\"contracts\",\"dataOwners\":\"olga@example.com\",\"dataLocation\":\"docs-db\",\"dataStore\":\"contracts\"}")
				.andExpect(jsonPath("$.status").value("SUCCESS"));

		// Changes are submitted by profile name with sam's token and an empty JSON body.
		mvc.perform(post("/classify/text/profile/text/submitChanges").param("profile", "contracts").header("Authorization", "Bearer " + token)
				.contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content("{}"))
				.andExpect(jsonPath("$.success").value(true));
		MimeMessage[] mails = SMTP.getReceivedMessages();
		// Exactly one mail reached the SMTP server, and it is addressed to the single data owner.
		assertEquals(1, mails.length);
		assertEquals("olga@example.com", mails[0].getAllRecipients()[0].toString());

		// An unknown profile gives an empty body rather than a success flag.
		mvc.perform(post("/classify/text/profile/text/submitChanges").param("profile", "no-such-profile").header("Authorization", "Bearer " + token)
				.contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content("{}"))
				.andExpect(content().string(""));
	}

	@Test
	void uploadToWebHdfsStaysInsideTheFolder() throws Exception {
		// The directory is set before start, so later file checks look under
		// target/standin/webhdfs.
		System.setProperty("standin.webhdfs.dir", "target/standin/webhdfs");
		try {
			// A BindException means port 50070 is already taken, and the test goes on with the
			// server already there.
			WebHdfsStandIn.start(50070);
		} catch (BindException alreadyUp) {
			// the stand-in launcher runs it already
		}
		// The location is saved with a type, host and user, and the upload refers to it by the
		// name docs-hdfs.
		DataLocation location = new DataLocation();
		location.setName("docs-hdfs");
		location.setType("WEBHDFS");
		location.setHost("127.0.0.1");
		location.setUser("edp");
		locations.save(location);
		// Both target files are removed first, so the existence checks below reflect this run
		// only.
		Files.deleteIfExists(Path.of("target/standin/webhdfs/in/h1.pdf"));
		Files.deleteIfExists(Path.of("target/standin/webhdfs/h2.pdf"));
		// Any registered user's token is enough for the upload.
		String token = token("hal@example.com");
		byte[] pdf = pdf();
		// h1.pdf goes into /in and succeeds. ../h2.pdf would climb out of /in to the root, so its
		// upload must report success false.
		for (String name : new String[] {"h1.pdf", "../h2.pdf"}) {
			mvc.perform(multipart("/classify/text/profile/text/uploadFiles").file(new MockMultipartFile("file", name, "application/pdf", pdf))
					.param("fileLocation", "docs-hdfs").param("name", "h").param("fileName", name).param("fileFolder", "/in")
					.param("targetLocation", "docs-hdfs").param("targetStore", "none").header("Authorization", "Bearer " + token))
					.andExpect(jsonPath("$.success").value(name.equals("h1.pdf")));
		}
		// The accepted file exists under the folder, and the refused one was never written above
		// it.
		assertTrue(Files.exists(Path.of("target/standin/webhdfs/in/h1.pdf")));
		assertFalse(Files.exists(Path.of("target/standin/webhdfs/h2.pdf")));
	}

	@Test
	void uploadedPdfIsExtractedIntoTheTargetTableAndReadBack() throws Exception {
		// The location below points at jdbc:h2:mem:edp. The test relies on that URL reaching the
		// same in-memory database as the application's JdbcTemplate, where this schema and table
		// are made.
		jdbc.execute("create schema if not exists DOCS");
		jdbc.execute("create table if not exists DOCS.contracts(id bigint, document clob)");
		DataLocation location = new DataLocation();
		location.setName("docs-db");
		location.setType("TABLE");
		location.setDriver("org.h2.Driver");
		location.setUrl("jdbc:h2:mem:edp");
		location.setUser("sa");
		location.setPassword("");
		// The saved entity carries the generated id that the store links to.
		location = locations.save(location);
		DataStore store = new DataStore();
		store.setName("contracts");
		// Container is the schema and actualName is the table, giving DOCS.contracts.
		store.setContainer("DOCS");
		store.setActualName("contracts");
		store.setDataLocationId(location.getId());
		stores.save(store);
		// The profile names its location and store, docs-db and contracts, the ones saved just
		// above.
		postJson("/classify/text/profile", "{\"name\":\"contract-docs\",\"dataLocation\":\"docs-db\",\"dataStore\":\"contracts\"}")
				.andExpect(jsonPath("$.status").value("SUCCESS"));

		String token = token("uma@example.com");
		// targetStore contracts sends the text extracted from c1.pdf into DOCS.contracts.
		mvc.perform(multipart("/classify/text/profile/text/uploadFiles").file(new MockMultipartFile("file", "c1.pdf", "application/pdf", pdf()))
				.param("fileLocation", "docs-db").param("name", "c1").param("fileName", "c1.pdf").param("fileFolder", "in")
				.param("targetLocation", "docs-db").param("targetStore", "contracts").param("options", "paragraphs")
				.header("Authorization", "Bearer " + token)).andExpect(jsonPath("$.success").value(true));

		// The listing shows the PDF's text from pdf() and the uploader's login name as createdBy.
		mvc.perform(get("/classify/text/profile/text/getAll").param("profile", "contract-docs").accept(MediaType.APPLICATION_JSON))
				.andExpect(jsonPath("$[0].name").value("c1.pdf")).andExpect(jsonPath("$[0].rawText").value("Both parties agree."))
				.andExpect(jsonPath("$[0].createdBy").value("uma@example.com"));

		// Row id 0 is read back by profile and id, as the tree the update is built from.
		ObjectNode stored = (ObjectNode) new ObjectMapper().readTree(mvc.perform(get("/classify/text/profile/text/get").param("profile", "contract-docs")
				.param("id", "0").accept(MediaType.APPLICATION_JSON)).andReturn().getResponse().getContentAsString());
		// The entry goes back with profile set and a tags array, and the answer carries the tag
		// and status 1.
		stored.put("profile", "contract-docs").putArray("tags").add("legal");
		mvc.perform(post("/classify/text/profile/text/update").header("Authorization", "Bearer " + token).contentType(MediaType.APPLICATION_JSON)
				.accept(MediaType.APPLICATION_JSON).content(stored.toString()))
				.andExpect(jsonPath("$[0].tags[0]").value("legal")).andExpect(jsonPath("$[0].status").value(1));

		// The first listed entry is taken, to show that the listing form can be sent back as an
		// update too.
		ObjectNode listed = (ObjectNode) new ObjectMapper().readTree(mvc.perform(get("/classify/text/profile/text/getAll").param("profile", "contract-docs")
				.accept(MediaType.APPLICATION_JSON)).andReturn().getResponse().getContentAsString()).get(0);
		listed.put("profile", "contract-docs").putArray("tags").add("signed");
		// The tag array sent replaces the earlier one, so signed is now first.
		mvc.perform(post("/classify/text/profile/text/update").header("Authorization", "Bearer " + token).contentType(MediaType.APPLICATION_JSON)
				.accept(MediaType.APPLICATION_JSON).content(listed.toString())).andExpect(jsonPath("$[0].tags[0]").value("signed"));
	}

	/**
	 * Reuses DocumentServiceImplTest.pdf to build a PDF named contract.pdf whose text is the
	 * sentence the extraction test expects back.
	 */
	private static byte[] pdf() throws Exception {
		return DocumentServiceImplTest.pdf("contract.pdf", "Both parties agree.").getBytes();
	}
}
