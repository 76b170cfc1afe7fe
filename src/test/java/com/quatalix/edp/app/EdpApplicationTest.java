/*
 * Boots the full application context with MockMvc and sends one request, so the test passes only
 * when the whole context starts and the web layer answers.
 */
package com.quatalix.edp.app;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/** The platform's context starts with every built part and answers over HTTP. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class EdpApplicationTest {

	@Autowired
	private MockMvc mvc;

	@Test
	void platformStartsAndAnswers() throws Exception {
		// No controller maps this path, so the dispatcher answers 404; getting that status shows
		// routing works end to end.
		mvc.perform(get("/no/such/route")).andExpect(status().isNotFound());
	}
}
