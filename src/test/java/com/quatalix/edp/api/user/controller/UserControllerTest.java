/*
 * Drives the user API through MockMvc, with each test using its own email so registrations do not
 * collide. Registration and login are plain JSON posts whose bodies come from credentials. login
 * returns data.token, which later requests send as a Bearer Authorization header. A GreenMail SMTP
 * server is started once before the tests and stopped after them, so the /forgot test can read the
 * reset mail and take the token from its body. The group test registers a user, creates a group
 * and adds the same member twice.
 */
package com.quatalix.edp.api.user.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.quatalix.edp.app.EdpApplication;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** The user API as a new user meets it: register, log in, use the token, forget and reset the password. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class UserControllerTest {

	/** The SMTP server /forgot mails to (spring.mail.port of the test settings). */
	private static final GreenMail SMTP = new GreenMail(new ServerSetup(3125, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	private final ObjectMapper json = new ObjectMapper();

	@Autowired
	private MockMvc mvc;

	@BeforeAll
	static void startSmtp() {
		SMTP.start();
	}

	@AfterAll
	static void stopSmtp() {
		SMTP.stop();
	}

	/**
	 * Posts a JSON body and accepts JSON; the caller adds the expectations.
	 */
	private ResultActions postJson(String url, String body) throws Exception {
		return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(body));
	}

	private String credentials(String username, String password) {
		return "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}";
	}

	/**
	 * Fails the test unless login answers 200 with SUCCESS. asText gives an empty string if
	 * data.token is absent.
	 */
	private String login(String username, String password) throws Exception {
		String body = postJson("/login", credentials(username, password)).andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
		return json.readTree(body).path("data").path("token").asText();
	}

	@Test
	void registerThenLoginAndReadTheUserWithTheToken() throws Exception {
		postJson("/register", credentials("ann@example.com", "s3cret")).andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("SUCCESS"))
				.andExpect(jsonPath("$.data.username").value("ann@example.com"));
		String token = login("ann@example.com", "s3cret");

		// /user answers with the user at the root of the response, not wrapped in data as the
		// other responses are.
		mvc.perform(get("/user").header("Authorization", "Bearer " + token)).andExpect(status().isOk())
				.andExpect(jsonPath("$.username").value("ann@example.com"));
		// The image bytes 1, 2, 3 come back base64 encoded: 00000001 00000010 00000011 regrouped
		// in sixes is 0, 16, 8, 3, which reads AQID.
		mvc.perform(multipart("/image/upload").file(new MockMultipartFile("file", "me.png", "image/png", new byte[] {1, 2, 3}))
				.header("Authorization", "Bearer " + token)).andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("SUCCESS")).andExpect(jsonPath("$.data.base64Img").value("AQID"));
	}

	@Test
	void aReusedUsernameIsRefused() throws Exception {
		postJson("/register", credentials("bob@example.com", "one")).andExpect(jsonPath("$.status").value("SUCCESS"));
		// The second registration still answers 200; the refusal shows only in status FAIL and the
		// message text.
		postJson("/register", credentials("bob@example.com", "two")).andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("FAIL"))
				.andExpect(jsonPath("$.message").value("Email address already used.Please use different Email address."));
	}

	@Test
	void aWrongPasswordGetsNoToken() throws Exception {
		postJson("/register", credentials("cid@example.com", "right")).andExpect(jsonPath("$.status").value("SUCCESS"));
		// A failed login answers 200 with FAIL and leaves data out, so no token is issued.
		postJson("/login", credentials("cid@example.com", "wrong")).andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("FAIL"))
				.andExpect(jsonPath("$.message").value("Email or Password is invalid."))
				.andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void aBadTokenIsRejected() throws Exception {
		postJson("/register", credentials("dan@example.com", "pw")).andExpect(jsonPath("$.status").value("SUCCESS"));
		// Signed with a key the test expects the server not to use, so the server must reject it
		// with 401 even though the subject is a registered user.
		String forged = Jwts.builder().setSubject("dan@example.com").setIssuedAt(new Date())
				.signWith(SignatureAlgorithm.HS256, "notthekey").compact();
		mvc.perform(get("/user").header("Authorization", "Bearer " + forged)).andExpect(status().isUnauthorized());
	}

	@Test
	void forgotMailsATokenThatResetsThePassword() throws Exception {
		postJson("/register", credentials("eve@example.com", "old")).andExpect(jsonPath("$.status").value("SUCCESS"));
		postJson("/forgot", "{\"username\":\"eve@example.com\"}").andExpect(status().isOk())
				.andExpect(jsonPath("$.status").value("SUCCESS"));

		// waitForIncomingEmail waits up to 10000 ms until at least one message has arrived.
		assertTrue(SMTP.waitForIncomingEmail(10000, 1));
		String resetToken = null;
		// All received messages are scanned, but only those addressed to eve are read; if several
		// match, the last token found wins.
		for (MimeMessage mail : SMTP.getReceivedMessages()) {
			if ("eve@example.com".equals(mail.getAllRecipients()[0].toString())) {
				// The token is the run of non-whitespace characters that follows "token: " in the
				// body.
				Matcher m = Pattern.compile("token: (\\S+)").matcher(GreenMailUtil.getBody(mail));
				if (m.find()) {
					resetToken = m.group(1);
				}
			}
		}
		assertTrue(resetToken != null, "no reset mail for eve");

		// A made-up token must be refused before the real one is used.
		postJson("/reset", "{\"passwordResetToken\":\"bad-token\",\"password\":\"new\"}")
				.andExpect(jsonPath("$.status").value("FAIL"));
		postJson("/reset", "{\"passwordResetToken\":\"" + resetToken + "\",\"password\":\"new\"}")
				.andExpect(status().isOk()).andExpect(jsonPath("$.status").value("SUCCESS"));
		// The helper asserts SUCCESS, so logging in with the new password is itself the check; the
		// old password must then fail.
		login("eve@example.com", "new");
		postJson("/login", credentials("eve@example.com", "old")).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void aGroupMemberIsAddedOnceAndListed() throws Exception {
		String user = postJson("/register", credentials("fay@example.com", "pw")).andReturn().getResponse().getContentAsString();
		// The register response carries the new user's id under data.id, which is used below as
		// memberId.
		long userId = json.readTree(user).path("data").path("id").asLong();
		String group = postJson("/api/user/group", "{\"name\":\"analysts\",\"code\":\"AN\"}").andReturn().getResponse()
				.getContentAsString();
		long groupId = json.readTree(group).path("data").path("id").asLong();
		String member = "{\"groupId\":" + groupId + ",\"memberId\":" + userId + "}";

		// Both adds answer 201 Created; only the message tells a new member from a duplicate.
		postJson("/api/user/groupmembers", member).andExpect(status().isCreated())
				.andExpect(jsonPath("$.message").value("added member  sucessfully"));
		postJson("/api/user/groupmembers", member).andExpect(status().isCreated())
				.andExpect(jsonPath("$.message").value("This member is already assigned"));
		String users = mvc.perform(get("/api/user/groupmembers/getAll/" + groupId).accept(MediaType.APPLICATION_JSON))
				.andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
		JsonNode list = json.readTree(users).path("data");
		// Exactly one entry despite two adds, showing that the duplicate was not stored.
		assertEquals(1, list.size());
		assertEquals("fay@example.com", list.get(0).path("username").asText());
	}
}
