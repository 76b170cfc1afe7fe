/*
 * Builds a chatbot skill through the application's HTTP endpoints and checks how it answers
 * messages. Each record is made by create, which posts JSON, requires status SUCCESS and returns
 * the new id from data.id; that id then feeds the next record: skill, intent and example, entity
 * and value, dialogs, and responses on the dialogs. ask sends a message for a skill to
 * /request/response, and the assertions read the first response in data. The tests share one
 * cached application context and its database, so records from one test stay visible to the
 * others.
 */
package com.quatalix.edp.api.bot.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

/** Chatbot builder (006): a skill with its intents, entities, dialogs and responses, bots, categories, and the matcher. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class BotControllersTest {

	@Autowired
	private MockMvc mvc;

	private final ObjectMapper json = new ObjectMapper();

	private ResultActions postJson(String url, String body) throws Exception {
		return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body));
	}

	/**
	 * Fails the test at once unless status is SUCCESS, so no later step runs with an id from a
	 * failed create. If the body has no data.id, Jackson's at() gives a missing node and asLong()
	 * returns 0.
	 */
	private long create(String url, String body) throws Exception {
		String out = postJson(url, body).andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
		return json.readTree(out).at("/data/id").asLong();
	}

	/**
	 * Every call also asserts status SUCCESS, so a failed match shows up as a wrong answer rather
	 * than as an error status.
	 */
	private ResultActions ask(long skill, String message) throws Exception {
		return postJson("/request/response", "{\"skillId\":" + skill + ",\"message\":\"" + message + "\"}")
				.andExpect(jsonPath("$.status").value("SUCCESS"));
	}

	@Test
	void aSkillAnswersByIntentByEntityAndByDefault() throws Exception {
		// Ids flow forward: the example needs the intent id, the value needs the entity id, and
		// each response needs the id of its dialog.
		long skill = create("/skill/add", "{\"name\":\"travel\"}");
		long intent = create("/intent/add", "{\"name\":\"greeting\",\"skillId\":" + skill + "}");
		create("/example/add", "{\"intentId\":" + intent + ",\"example\":\"good morning to you friend\"}");
		long entity = create("/entity/add", "{\"name\":\"city\",\"skillId\":" + skill + "}");
		create("/value/add", "{\"botEntityId\":" + entity + ",\"name\":\"New York\"}");
		// The answers expected below rely on assistantName matching the intent name greeting and
		// the entity name city, with type saying which kind is meant.
		long greet = create("/dialog/add", "{\"name\":\"Greet\",\"assistantName\":\"greeting\",\"type\":\"intent\",\"parentId\":0,\"skillId\":" + skill + "}");
		long city = create("/dialog/add", "{\"name\":\"City\",\"assistantName\":\"city\",\"type\":\"entity\",\"parentId\":0,\"skillId\":" + skill + "}");
		create("/response/add", "{\"dialogId\":" + greet + ",\"responseType\":\"text\",\"responseMessage\":\"Good morning!\"}");
		create("/response/add", "{\"dialogId\":" + city + ",\"responseType\":\"text\",\"responseMessage\":\"The Big Apple.\"}");

		// Only Greet and City are added by this test, so a dialog named Welcome in the result must
		// come from creating the skill.
		mvc.perform(get("/skill/find").param("id", String.valueOf(skill)))
				.andExpect(jsonPath("$.data.dialogs[*].name", hasItem("Welcome"))).andExpect(jsonPath("$.data.intents[0].name").value("greeting"));
		// The message differs from the stored example ("my" instead of "to you"), so the match is
		// expected to be looser than string equality.
		ask(skill, "good morning my friend").andExpect(jsonPath("$.data[0].responseMessage").value("Good morning!"));
		// Lower-case "new york" inside a longer message is expected to hit the entity value New
		// York.
		ask(skill, "flights to new york").andExpect(jsonPath("$.data[0].responseMessage").value("The Big Apple."));
		ask(skill, "banana").andExpect(jsonPath("$.data[0].responseType").value("Default"));
		// Runs of four and of three spaces between words must still end in the default answer.
		ask(skill, "banana    split").andExpect(jsonPath("$.data[0].responseType").value("Default"));
		ask(skill, "banana   split").andExpect(jsonPath("$.data[0].responseType").value("Default"));
	}

	@Test
	void aBotShowsItsSkillAndACategoryMovesItsIntentsToASkill() throws Exception {
		long skill = create("/skill/add", "{\"name\":\"banking\"}");
		long bot = create("/bot/add", "{\"name\":\"teller\",\"skillId\":" + skill + "}");
		mvc.perform(get("/bot/all")).andExpect(jsonPath("$.data[?(@.id == " + bot + ")].skill.name", hasItem("banking")));

		long category = create("/category/add", "{\"name\":\"accounts\"}");
		// This intent has a category but no skill; it can only appear among the skill's intents
		// after /category/set.
		create("/intent/add", "{\"name\":\"balance\",\"categoryId\":" + category + "}");
		mvc.perform(get("/category/set").param("categoryId", String.valueOf(category)).param("skillId", String.valueOf(skill)))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		// /intent/find takes the skill id as id and returns that skill's intents.
		mvc.perform(get("/intent/find").param("id", String.valueOf(skill))).andExpect(jsonPath("$.data[*].name", hasItem("balance")));
	}

	@Test
	void unknownSkillsFail() throws Exception {
		// The id is assumed unused; both the lookup and a message for that skill must answer with
		// status FAIL.
		mvc.perform(get("/skill/find").param("id", "987654")).andExpect(jsonPath("$.status").value("FAIL"));
		postJson("/request/response", "{\"skillId\":987654,\"message\":\"hi\"}").andExpect(jsonPath("$.status").value("FAIL"));
	}
}
