package com.quatalix.edp.workflow.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.quatalix.edp.gcs.GcsBucketUtil;
import com.quatalix.edp.workflow.runner.framework.WorkflowContext;
import com.quatalix.edp.workflow.runner.model.TaskType;
import com.quatalix.edp.workflow.runner.model.TestContext;

import java.io.File;
import java.io.FileInputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The workflow runner command as its README line runs it, in mock mode, on two workflows: files_daily
 * (CREATE_FILE, CHECK_FILE, ARCHIVE skipped by -m, DELETE_FILE on the GCS stand-in, EMAIL through a
 * local SMTP server) and sales_hive (HIVE stops before Dataproc in mock mode; the CHECK_FILE of a
 * marker that no load wrote fails).
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.NONE, args = {
		"-w", "src/test/resources/runner/workflows.txt", "-b", "src/test/resources/runner",
		"-e", "src/test/resources/runner/env.yaml", "-c", "src/test/resources/runner/cluster.yaml", "-m" })
class ApplicationTest {

	@Autowired
	private Application application;

	private static final GreenMail SMTP = new GreenMail(new ServerSetup(3126, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@BeforeAll
	static void startServers() throws Exception {
		// Removes a report left by an earlier run, so the assertions can only pass on the file
		// this run writes.
		new File("WorkflowResult.xlsx").delete();
		// These are set as system properties before the context starts, so the mail sender binds
		// to the GreenMail host and port rather than to the configured ones.
		System.setProperty("spring.mail.host", "127.0.0.1");
		System.setProperty("spring.mail.port", "3126");
		SMTP.start();
		new File("data/standin/gcs/edp-raw").mkdirs();
		new File("data/standin/gcs/edp-stage").mkdirs();
		try {
			standin.GcsStandIn.start(4443);
		} catch (BindException e) {
			// already serving in this JVM
		}
	}

	@AfterAll
	static void stopServers() {
		SMTP.stop();
		// Clears the report and the mail properties so that later test classes in the same JVM see
		// neither.
		new File("WorkflowResult.xlsx").delete();
		System.clearProperty("spring.mail.host");
		System.clearProperty("spring.mail.port");
	}

	@Test
	void runsBothWorkflowsAndWritesTheResultReport() throws Exception {
		// files_daily: the file was created, checked and deleted again, and the owner was mailed
		assertFalse(new GcsBucketUtil().checkFileExits("edp-raw", "in/orders.csv", "edp-local"));
		// Exactly one mail is expected: the one from the files_daily EMAIL task, with the subject
		// and recipient its workflow sets.
		MimeMessage[] mails = SMTP.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("files_daily done", mails[0].getSubject());
		assertEquals("ops@example.org", mails[0].getAllRecipients()[0].toString());

		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream("WorkflowResult.xlsx"))) {
			Sheet sheet = workbook.getSheet("Result");
			StringBuilder rows = new StringBuilder();
			// Flattens each row into its string cells joined by '|', one row per line. For
			// example, a row SUCCESS, files_daily, notify, Email Send Successfully reads
			// SUCCESS|files_daily|notify|Email Send Successfully|.
			sheet.forEach(row -> {
				row.forEach(cell -> rows.append(cell.getStringCellValue()).append('|'));
				rows.append('\n');
			});
			String text = rows.toString();
			// The trailing '|' makes each check match a whole message cell rather than the prefix
			// of a longer one.
			assertTrue(text.contains("SUCCESS|files_daily|notify|Email Send Successfully|"), text);
			assertTrue(text.contains("FAILURE|sales_hive|check_marker|ProcessCheckFile : Job failed|"), text);
		}
	}

	@Test
	void commandWithAMissingWorkflowsFileEndsWithAFailureStatus() throws Exception {
		// Starts Application in a fresh JVM on the test class path, with a workflows file that
		// does not exist and without -e or -m, so its exit status can be read; its output is
		// discarded.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				Application.class.getName(), "-w", "no-such-workflows.txt", "-b", "src/test/resources/runner",
				"-c", "src/test/resources/runner/cluster.yaml").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The wait is bounded: if the command hangs, ended is false and the test fails instead of
		// blocking the build.
		boolean ended = process.waitFor(3, TimeUnit.MINUTES);
		// Kills the child whether or not it ended, so a hung JVM is not left running.
		process.destroyForcibly();
		// ended is tested first because exitValue throws IllegalThreadStateException while the
		// process is still alive.
		assertTrue(ended && process.exitValue() == 1);
	}

	@Test
	void skipListAloneRunsTheOtherTasks() throws Exception {
		TestContext testContext = new TestContext();
		// HIVE is skipped through the skip list alone, so no result is recorded for it and
		// check_marker must be the first result.
		testContext.getSkipList().add(TaskType.HIVE);
		WorkflowContext context = application.createFramework("sales_hive", "src/test/resources/runner/sales_hive",
				"src/test/resources/runner/env.yaml", "src/test/resources/runner/cluster.yaml", testContext, "", false).call();
		assertEquals("check_marker", context.getResults().get(0).getTaskName());
	}

	@Test
	void readsThePropertiesFileTheConfigNames(@TempDir Path dir) throws Exception {
		// A minimal workflow config with no tasks, whose propertiesFile names day.yaml beside it.
		// run_day is quoted so that YAML keeps it a string and not the number 20260102.
		Files.write(dir.resolve("config.yaml"), "dataGroup: sales\npropertiesFile: day.yaml\ntasks: []\n".getBytes());
		Files.write(dir.resolve("day.yaml"), "run_day: \"20260102\"\n".getBytes());
		WorkflowContext context = application.createFramework("day", dir.toString(), "src/test/resources/runner/env.yaml",
				"src/test/resources/runner/cluster.yaml", new TestContext(), "", false).call();
		// day.yaml exists only in the temp folder, so this value shows the properties file was
		// resolved next to the workflow config.
		assertEquals("20260102", context.getConfig().getProperties().get("run_day"));
	}
}
