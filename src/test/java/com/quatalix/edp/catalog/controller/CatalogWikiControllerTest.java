/*
 * Drives the catalog wiki endpoints through MockMvc against the full application, with a search
 * server on port 9200 that a @BeforeAll hook starts once through ElasticsearchStandIn. The
 * autowired RestHighLevelClient reads the locations index directly, which checks that saving an
 * article adds a search document and deleting the article removes it. The other tests save an
 * article part, a tag, a filter or a join, then read it back by article or by store and location.
 * For a key with nothing stored they expect FAIL. Each check reads the JSON envelope of status,
 * data and message.
 */
package com.quatalix.edp.catalog.controller;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

import java.net.BindException;

import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import standin.ElasticsearchStandIn;

/** The catalog wiki (001): articles with their search entry, article parts, tags, filters and joins. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class CatalogWikiControllerTest {

	private final ObjectMapper json = new ObjectMapper();

	@Autowired
	private MockMvc mvc;
	@Autowired
	private RestHighLevelClient es;

	@BeforeAll
	static void elasticsearch() throws Exception {
		// The property is set before start is called on the next lines, so it is already in place
		// when the server comes up.
		System.setProperty("standin.elasticsearch.dir", "target/standin/elasticsearch");
		try {
			// A BindException means port 9200 is already taken. The test treats that as the server
			// already running and carries on.
			ElasticsearchStandIn.start(9200);
		} catch (BindException alreadyUp) {
			// the stand-in launcher runs it already
		}
	}

	/**
	 * Posts a JSON body and asks for JSON back. Callers chain their own expectations on the
	 * returned ResultActions.
	 */
	private ResultActions postJson(String url, String body) throws Exception {
		return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(body));
	}

	/**
	 * Reads data.id from the response envelope. path() gives a missing node rather than null, so a
	 * FAIL response yields 0 instead of throwing.
	 */
	private long id(ResultActions result) throws Exception {
		return json.readTree(result.andReturn().getResponse().getContentAsString()).path("data").path("id").asLong();
	}

	@Test
	void savedArticleIsReadBackAndIndexedApartFromLocations() throws Exception {
		long id = id(postJson("/api/article", "{\"title\":\"Sales figures\",\"content\":\"Where the sales data lives\",\"createdBy\":\"ann\"}")
				.andExpect(jsonPath("$.status").value("SUCCESS")));
		mvc.perform(get("/api/article/" + id)).andExpect(jsonPath("$.status").value("SUCCESS"))
				.andExpect(jsonPath("$.data.title").value("Sales figures"));
		// The search document id is the article id prefixed with wiki-. For example, article 12 is
		// stored as wiki-12, and its source must contain WIKI.
		assertTrue(es.get(new GetRequest("locations", "wiki-" + id), RequestOptions.DEFAULT).getSourceAsString().contains("WIKI"));
		mvc.perform(delete("/api/article/" + id)).andExpect(jsonPath("$.status").value("SUCCESS"));
		// Deleting the article must also drop its search document, so the same GetRequest now
		// reports it absent.
		assertFalse(es.get(new GetRequest("locations", "wiki-" + id), RequestOptions.DEFAULT).isExists());
		// After deletion, a read by id still answers in the envelope, with FAIL and the fixed
		// message rather than an error status.
		mvc.perform(get("/api/article/" + id)).andExpect(jsonPath("$.status").value("FAIL"))
				.andExpect(jsonPath("$.message").value("No data found."));
	}

	@ParameterizedTest
	@ValueSource(strings = {"/api/attachment", "/api/children", "/api/contributor", "/api/keyquery", "/api/keyreport", "/api/keytable"})
	void articlePartIsListedByItsArticle(String path) throws Exception {
		// All six part resources share one contract: a part saved with articleId 41 is listed
		// under loadByArticleId/41.
		long id = id(postJson(path, "{\"articleId\":41,\"name\":\"part\"}").andExpect(jsonPath("$.status").value("SUCCESS")));
		mvc.perform(get(path + "/loadByArticleId/41")).andExpect(jsonPath("$.status").value("SUCCESS"))
				.andExpect(jsonPath("$.data[0].id").value(id));
		// Article 42 is given no parts here, so the list endpoint answers FAIL rather than an
		// empty list.
		mvc.perform(get(path + "/loadByArticleId/42")).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void tagIsSavedAndDeleted() throws Exception {
		// Tags are posted to /api itself and deleted at /api/{id}.
		long id = id(postJson("/api", "{\"articleId\":41,\"name\":\"finance\"}").andExpect(jsonPath("$.status").value("SUCCESS")));
		mvc.perform(delete("/api/" + id)).andExpect(jsonPath("$.status").value("SUCCESS"));
	}

	@ParameterizedTest
	@ValueSource(strings = {"/api/filter", "/api/join"})
	void savedQueryPartIsFoundByStoreAndLocation(String path) throws Exception {
		// Filters and joins are keyed by the pair datastoreId and dataLocationId, and find needs
		// both parameters to match.
		long id = id(postJson(path, "{\"datastoreId\":5,\"dataLocationId\":6,\"name\":\"recent\"}")
				.andExpect(jsonPath("$.status").value("SUCCESS")));
		mvc.perform(get(path + "/find").param("datastoreId", "5").param("dataLocationId", "6"))
				.andExpect(jsonPath("$.status").value("SUCCESS")).andExpect(jsonPath("$.data[0].id").value(id));
		// Reading by id returns the name that was saved.
		mvc.perform(get(path + "/" + id).accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.data.name").value("recent"));
		// The same store 5 with location 7 matches nothing, so find answers FAIL.
		mvc.perform(get(path + "/find").param("datastoreId", "5").param("dataLocationId", "7"))
				.andExpect(jsonPath("$.status").value("FAIL"));
	}
}
