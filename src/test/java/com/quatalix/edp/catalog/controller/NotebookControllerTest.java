/*
 * Tests notebooks for three providers, Zeppelin, H2O and Jupyter, each reached over HTTP. A
 * @BeforeAll hook starts ZeppelinStandIn, H2oStandIn and JupyterStandIn on ports 8089, 54321 and
 * 8888. A notebook is created through /api/notbook with a provider name, and the provider decides
 * the noteId it gets back. Panels are then created, run and updated through /notebook/panel, and
 * their output is read from the result field. The Zeppelin test also shares a notebook with a
 * second user and renames it, while the Jupyter tests run cells and check the .ipynb noteId. Each
 * test uses its own notebook name, because repeating a name answers FAIL.
 */
package com.quatalix.edp.catalog.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.FileSystemUtils;

import standin.H2oStandIn;
import standin.JupyterStandIn;
import standin.ZeppelinStandIn;

/**
 * Notebooks (005 + 029) against the Zeppelin, H2O and Jupyter stand-ins on the ports of
 * application.properties: notes, panels, runs, sharing.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class NotebookControllerTest {

	/**
	 * One mapper is shared by the body helper.
	 */
	private final ObjectMapper json = new ObjectMapper();

	@Autowired
	private MockMvc mvc;

	@BeforeAll
	static void notebookServers() {
		// The three directory properties are set before the servers start, so they are in place
		// when the servers come up.
		System.setProperty("standin.zeppelin.dir", "target/standin/zeppelin");
		System.setProperty("standin.h2o.dir", "target/standin/h2o");
		System.setProperty("standin.jupyter.dir", "target/standin/jupyter");
		// the Jupyter stand-in keeps its notebooks, and the tests create theirs anew on each run
		FileSystemUtils.deleteRecursively(new File("target/standin/jupyter"));
		// One catch covers all three starts in order. If Zeppelin's port is already taken, the H2O
		// and Jupyter starts are skipped as well.
		try {
			ZeppelinStandIn.start(8089);
			H2oStandIn.start(54321);
			JupyterStandIn.start(8888);
		} catch (Exception alreadyUp) {
			// the stand-in launcher runs them already
		}
	}

	/**
	 * Posts a JSON body and asks for JSON back, leaving the expectations to the caller.
	 */
	private ResultActions postJson(String url, String body) throws Exception {
		return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(body));
	}

	/**
	 * Parses the whole response body, so callers can pick fields such as data.id or id.
	 */
	private JsonNode body(ResultActions result) throws Exception {
		return json.readTree(result.andReturn().getResponse().getContentAsString());
	}

	@Test
	void zeppelinNotebookRunsItsPanelAndIsSharedWithAnotherUser() throws Exception {
		// Zeppelin returns a generated noteId, which is checked only as non-empty.
		JsonNode notebook = body(postJson("/api/notbook", "{\"name\":\"sales-z\",\"provider\":\"ZEPPELIN\",\"projectId\":1,\"userId\":2}")
				.andExpect(jsonPath("$.status").value("SUCCESS")).andExpect(jsonPath("$.data.noteId").isNotEmpty())).path("data");
		// The same name, project and user a second time answers FAIL.
		postJson("/api/notbook", "{\"name\":\"sales-z\",\"provider\":\"ZEPPELIN\",\"projectId\":1,\"userId\":2}")
				.andExpect(jsonPath("$.status").value("FAIL"));

		// Creating a panel runs its code at once: print(6*7) gives 42 plus the newline that print
		// adds.
		JsonNode panel = body(postJson("/notebook/panel/create", "{\"notebook\":\"sales-z\",\"description\":\"answer\",\"code\":\"print(6*7)\",\"type\":\"python\"}")
				.andExpect(jsonPath("$.result").value("42\n")));
		// Running the existing panel by id with new code replaces its result, which the find call
		// below reads as 5.
		postJson("/notebook/panel/run", "{\"id\":" + panel.path("id").asLong() + ",\"notebook\":\"sales-z\",\"code\":\"print(2+3)\",\"type\":\"python\"}")
				.andExpect(jsonPath("$.success").value(true));
		mvc.perform(get("/notebook/panel/find").param("notebook", "sales-z")).andExpect(jsonPath("$.data[0].result").value("5\n"));

		// Permissions are sent as a JSON array; user 3 gets read but not write.
		postJson("/api/notebook/permission", "[{\"notebookId\":" + notebook.path("id").asLong() + ",\"userId\":3,\"read\":true,\"write\":false}]")
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		// User 3 now sees the notebook under project 1, carrying the write flag from the grant.
		mvc.perform(get("/api/notbook/find").param("projectId", "1").param("userId", "3"))
				.andExpect(jsonPath("$.data[0].name").value("sales-z")).andExpect(jsonPath("$.data[0].write").value(false));

		// The rename keeps the same id and provider and changes only the name.
		mvc.perform(put("/api/notbook").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + notebook.path("id").asLong() + ",\"name\":\"sales-z2\",\"provider\":\"ZEPPELIN\",\"projectId\":1,\"userId\":2}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
	}

	@Test
	void emptyPermissionListAnswersFail() throws Exception {
		// An empty array still gives HTTP 200, with FAIL in the envelope.
		postJson("/api/notebook/permission", "[]").andExpect(status().isOk()).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void unknownProviderAnswersFail() throws Exception {
		// A provider other than ZEPPELIN, H2O or JUPYTER answers FAIL.
		postJson("/api/notbook", "{\"name\":\"nb-x\",\"provider\":\"DATABRICKS\",\"projectId\":1,\"userId\":2}")
				.andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void h2oNotebookImportsAFileInAPanel() throws Exception {
		// A real temporary file is written so its absolute path can go into the H2O command and
		// come back in the result.
		java.nio.file.Path csv = java.nio.file.Files.createTempFile("h2o", ".csv");
		java.nio.file.Files.write(csv, "x,y\n1,2\n3,4\n".getBytes());
		// For H2O, the noteId is the notebook name itself.
		postJson("/api/notbook", "{\"name\":\"flow-h\",\"provider\":\"H2O\",\"projectId\":1,\"userId\":2}")
				.andExpect(jsonPath("$.data.noteId").value("flow-h"));
		// The Java escapes produce importFiles ["<path>"] inside the JSON, and the result echoes
		// the path as files=[...].
		postJson("/notebook/panel/create", "{\"notebook\":\"flow-h\",\"code\":\"importFiles [\\\"" + csv + "\\\"]\",\"type\":\"h2o\"}")
				.andExpect(jsonPath("$.result").value(org.hamcrest.Matchers.containsString("files=[" + csv + "]")));
	}

	@Test
	void h2oPanelReadsAParsedFrameByItsQuotedName() throws Exception {
		java.nio.file.Path csv = java.nio.file.Files.createTempFile("h2o", ".csv");
		java.nio.file.Files.write(csv, "x,y\n1,2\n3,4\n".getBytes());
		postJson("/api/notbook", "{\"name\":\"flow-d\",\"provider\":\"H2O\",\"projectId\":1,\"userId\":2}");
		// This panel parses the file into a frame named d.hex. Its result is not checked, but the
		// next panel depends on it running first.
		postJson("/notebook/panel/create", "{\"notebook\":\"flow-d\",\"code\":\"parseFiles source_frames: [\\\"" + csv + "\\\"], destination_frame: d.hex\",\"type\":\"h2o\"}");
		// The frame name is quoted in the command, and two data rows under the header give rows=2.
		postJson("/notebook/panel/create", "{\"notebook\":\"flow-d\",\"code\":\"getFrameData \\\"d.hex\\\"\",\"type\":\"h2o\"}")
				.andExpect(jsonPath("$.result").value(org.hamcrest.Matchers.containsString("rows=2")));
	}

	@Test
	void h2oPanelUpdateOverwritesItsCell() throws Exception {
		postJson("/api/notbook", "{\"name\":\"flow-u\",\"provider\":\"H2O\",\"projectId\":1,\"userId\":2}");
		// Only the new panel's id is needed, for the update that follows.
		JsonNode panel = body(postJson("/notebook/panel/create", "{\"notebook\":\"flow-u\",\"code\":\"getFrames all\",\"type\":\"h2o\"}"));
		// The update rewrites the panel's cell in place rather than adding a new one.
		postJson("/notebook/panel/update", "{\"id\":" + panel.path("id").asLong() + ",\"notebook\":\"flow-u\",\"code\":\"getJobs all\",\"type\":\"h2o\"}");
		// The note is read straight from the server's storage route on port 54321, going around
		// the application.
		String note = new org.springframework.web.client.RestTemplate().getForObject("http://127.0.0.1:54321/3/NodePersistentStorage/notebook/flow-u", String.class);
		// The note itself is the failure message, so a wrong cell shows in the report.
		org.junit.jupiter.api.Assertions.assertTrue(note.contains("getJobs all") && !note.contains("getFrames all"), note);
	}

	@Test
	void jupyterNotebookPanelRunsOnTheKernel() throws Exception {
		// For Jupyter, the noteId is the name plus .ipynb.
		postJson("/api/notbook", "{\"name\":\"sales-j\",\"provider\":\"JUPYTER\",\"projectId\":1,\"userId\":2}")
				.andExpect(jsonPath("$.data.noteId").value("sales-j.ipynb"));
		// The first cell of a new notebook gets index 0 as its paragraphId.
		JsonNode panel = body(postJson("/notebook/panel/create", "{\"notebook\":\"sales-j\",\"code\":\"print('hi')\",\"type\":\"python3\"}")
				.andExpect(jsonPath("$.paragraphId").value("0")));
		postJson("/notebook/panel/run", "{\"id\":" + panel.path("id").asLong() + ",\"notebook\":\"sales-j\",\"code\":\"print('hi')\",\"type\":\"python3\"}")
				.andExpect(jsonPath("$.success").value(true));
		// A run without the notebook name still succeeds, with the panel id alone.
		postJson("/notebook/panel/run", "{\"id\":" + panel.path("id").asLong() + ",\"code\":\"print('hi')\",\"type\":\"python3\"}")
				.andExpect(jsonPath("$.success").value(true));
		// The stored result is the kernel's output of print, hi followed by a newline.
		mvc.perform(get("/notebook/panel/find").param("notebook", "sales-j")).andExpect(jsonPath("$.data[0].result").value("hi\n"));
	}

	@Test
	void jupyterNotebookIsRenamed() throws Exception {
		JsonNode notebook = body(postJson("/api/notbook", "{\"name\":\"sales-r\",\"provider\":\"JUPYTER\",\"projectId\":1,\"userId\":2}")).path("data");
		// Renaming a Jupyter notebook renames its noteId too: sales-r2 becomes sales-r2.ipynb.
		mvc.perform(put("/api/notbook").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + notebook.path("id").asLong() + ",\"name\":\"sales-r2\",\"provider\":\"JUPYTER\",\"projectId\":1,\"userId\":2}"))
				.andExpect(jsonPath("$.data.noteId").value("sales-r2.ipynb"));
	}

	@Test
	void jupyterDemoRunsItsStepsOnTheServer() throws Exception {
		// The demo route only has to answer 200; what it runs is not checked.
		mvc.perform(get("/api/jupyter")).andExpect(status().isOk());
	}
}
