/*
 * Exercises ML model training and source retrieval through MockMvc. For single tests it reaches
 * into the autowired MlModelController and swaps its modelScript and modelSourceRawUrl fields.
 * Training is checked by a run.properties file that the model script writes into a folder named
 * after the new instance id. Source tests build a Git repository in a temporary folder and point
 * the git.repo.root system property at it, then ask for a folder listing or a file's content. When
 * no repository is found, a file is fetched through the raw URL pattern instead. Each test that
 * changes a field or property restores it in finally, because the controller bean outlives the
 * test.
 */
package com.quatalix.edp.catalog.controller;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quatalix.edp.app.EdpApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

/** ML models (005): training through the model script, sources from the model's Git repository. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class MlModelControllerTest {

	@Autowired
	private MockMvc mvc;

	/**
	 * Autowired so tests can read and overwrite its private fields with ReflectionTestUtils.
	 */
	@Autowired
	private MlModelController controller;

	@Test
	void trainRecordsAnInstanceAndRunsTheModelScript() throws Exception {
		// The model must exist by name before it can be trained.
		mvc.perform(post("/api/mlModel").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"regression-forest\"}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		// Training answers a bare success flag rather than the status envelope.
		mvc.perform(post("/api/mlModel/train").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
				.content("{\"model\":\"regression-forest\",\"version\":\"1\"}")).andExpect(jsonPath("$.success").value(true));
		// Training records an instance found by the model name, and that instance's id names the
		// folder the script writes into.
		String id = new com.fasterxml.jackson.databind.ObjectMapper().readTree(mvc.perform(get("/api/mlModel/instance/find")
				.param("name", "regression-forest")).andExpect(jsonPath("$.status").value("SUCCESS"))
				.andReturn().getResponse().getContentAsString()).path("data").path(0).path("id").asText();
		File run = new File("data/standin/models/regression-forest/" + id + "/run.properties");
		// The file may not exist yet when the response returns, so this polls up to 50 times at
		// 100 ms, about five seconds in all.
		for (int i = 0; i < 50 && !run.isFile(); i++) {
			Thread.sleep(100);
		}
		// If the file never appears, readString throws and the test fails; otherwise the script
		// must have been called with the train action.
		assertTrue(Files.readString(run.toPath()).contains("action=train"));
	}

	@Test
	void trainingWhoseModelScriptFailsIsAFailure() throws Exception {
		// The model is saved without checking the response, since only the training result matters
		// here.
		mvc.perform(post("/api/mlModel").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"failing-forest\"}"));
		// The command false exits non-zero, so training reports success false.
		ReflectionTestUtils.setField(controller, "modelScript", "false");
		try {
			mvc.perform(post("/api/mlModel/train").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
					.content("{\"model\":\"failing-forest\",\"version\":\"1\"}")).andExpect(jsonPath("$.success").value(false));
		} finally {
			// Restored in finally, so later tests in the shared context use the usual script even
			// if the assertion fails.
			ReflectionTestUtils.setField(controller, "modelScript", "stubs/scripts/model.sh");
		}
	}

	@Test
	void sourceListsTheModelFolderAndReadsAFile(@TempDir Path root) throws Exception {
		Path repo = root.resolve("forest");
		Files.createDirectories(repo.resolve("src"));
		Files.writeString(repo.resolve("src/train.py"), "print('training')\n");
		try (Git git = Git.init().setDirectory(repo.toFile()).call()) {
			git.add().addFilepattern(".").call();
			// A fixed author and committer let the commit succeed without any Git user
			// configuration on the machine.
			git.commit().setMessage("model").setAuthor("ann", "ann@example.com").setCommitter("ann", "ann@example.com").call();
		}
		// Model repositories are looked up as folders under git.repo.root; here model forest is
		// root/forest.
		System.setProperty("git.repo.root", root.toString());
		try {
			// A path ending in / asks for a listing, and each entry carries a name and a type.
			mvc.perform(get("/api/mlModel/source/get").param("model", "forest").param("file", "src/").accept(MediaType.APPLICATION_JSON))
					.andExpect(jsonPath("$[0].name").value("train.py")).andExpect(jsonPath("$[0].type").value("file"));
			// A file path asks for that file's content as the first array element.
			mvc.perform(get("/api/mlModel/source/get").param("model", "forest").param("file", "src/train.py").accept(MediaType.APPLICATION_JSON))
					.andExpect(jsonPath("$[0].content").value("print('training')\n"));
			// An unknown model yields an empty body, not an error status or an envelope.
			mvc.perform(get("/api/mlModel/source/get").param("model", "no-such-model").param("file", "src/").accept(MediaType.APPLICATION_JSON))
					.andExpect(content().string(""));
		} finally {
			System.clearProperty("git.repo.root");
		}
	}

	@Test
	void sourceFileWithoutGitRepositoryIsReadFromTheRawUrl(@TempDir Path root) throws Exception {
		Files.createDirectories(root.resolve("raw/forest/src"));
		Files.writeString(root.resolve("raw/forest/src/train.py"), "print('training')\n");
		// The current value is kept so finally can put it back.
		Object rawUrl = ReflectionTestUtils.getField(controller, "modelSourceRawUrl");
		// The pattern's two %s take the model and the file; for example, forest and src/train.py
		// give a file URI ending in raw/forest/src/train.py.
		ReflectionTestUtils.setField(controller, "modelSourceRawUrl", root.toUri() + "raw/%s/%s");
		// This folder does not exist, so no repository is found and the raw URL is used.
		System.setProperty("git.repo.root", root.resolve("git").toString());
		try {
			mvc.perform(get("/api/mlModel/source/get").param("model", "forest").param("file", "src/train.py").accept(MediaType.APPLICATION_JSON))
					.andExpect(jsonPath("$[0].name").value("train.py")).andExpect(jsonPath("$[0].content").value("print('training')\n"));
		} finally {
			ReflectionTestUtils.setField(controller, "modelSourceRawUrl", rawUrl);
			System.clearProperty("git.repo.root");
		}
	}
}
