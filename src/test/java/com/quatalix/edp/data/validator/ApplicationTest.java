package com.quatalix.edp.data.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatalix.edp.gcs.GcsBucketUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data validator command as its README line runs it (its own JVM: it ends with System.exit, 0 on success):
 * a YAML profile whose source is an H2 data location and whose Hive side is another H2 database
 * (hive.url); it writes the xlsx report, saves the ValidationInstance and uploads the report to the
 * bucket on the GCS stand-in.
 */
class ApplicationTest {

	private static final String H2 = ";MODE=MySQL;AUTO_SERVER=TRUE;NON_KEYWORDS=USER,VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND";

	@TempDir
	Path dir;

	@Test
	void validatesTheOrdersAndUploadsTheReport() throws Exception {
		File report = new File("/tmp/orders-validation.xlsx");
		report.delete();
		String out = validate("src/test/resources/validator/orders.yaml", 0);
		assertTrue(out.contains("Target Count : 3"), out);

		try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(report))) {
			assertNotNull(workbook.getSheet("Source"));
			assertEquals("33", workbook.getSheet("Reconciliation").getRow(12).getCell(0).getStringCellValue());
			assertEquals("Matched", workbook.getSheet("Comparison").getRow(2).getCell(2).getStringCellValue());
			// only the id of the third row differs
			assertEquals("Not-Matched", workbook.getSheet("Comparison").getRow(3).getCell(2).getStringCellValue());
		}
		assertTrue(new GcsBucketUtil().checkFileExits("edp-reports", "orders-validation.xlsx", "edp-local"));
		try (Connection c = DriverManager.getConnection(edp(), "sa", "");
				ResultSet rs = c.createStatement().executeQuery("select workflow, src_count, target_count from validation_instance")) {
			assertTrue(rs.next());
			assertEquals("orders", rs.getString(1));
			assertEquals(3, rs.getLong(2));
			assertEquals(3, rs.getLong(3));
		}
	}

	@Test
	void aQueryOnAMissingTableEndsTheCommand() throws Exception {
		String out = validate(withTargetQuery("select id from missing"), 1);
		assertTrue(out.contains("Hive count query failed"), out);
	}

	@Test
	void aTargetWithMoreRowsThanTheSourceIsReported() throws Exception {
		String out = validate(withTargetQuery("select id, amount from orders union all select 4, 40"), 0);
		assertTrue(out.contains("Target Count : 4"), out);
	}

	/** The orders profile with another target query; returns its path. */
	private String withTargetQuery(String query) throws Exception {
		Path profile = dir.resolve("target.yaml");
		Files.write(profile, new String(Files.readAllBytes(Path.of("src/test/resources/validator/orders.yaml")))
				.replace("targetQuery: select id, amount from orders", "targetQuery: " + query).getBytes());
		return profile.toString();
	}

	private String edp() {
		return "jdbc:h2:file:" + dir + "/edp" + H2 + ";INIT=CREATE SCHEMA IF NOT EXISTS datagov";
	}

	/** Runs the command on the profile and checks that it ends with the status; returns what it printed. */
	private String validate(String profile, int status) throws Exception {
		new File("data/standin/gcs/edp-reports").mkdirs();
		try {
			standin.GcsStandIn.start(4443);
		} catch (BindException e) {
			// already serving in this JVM
		}
		String edp = edp();
		sql(edp, "create table data_location (id bigint primary key, name varchar(255), type varchar(255), db varchar(255),"
				+ " url varchar(2000), driver varchar(255), schemaname varchar(255), user varchar(255), password varchar(255))",
				"insert into data_location values (1, 'srcdb', 'TABLE', 'H2', 'jdbc:h2:file:" + dir + "/', 'org.h2.Driver', 'srcdb', 'sa', '')");
		sql("jdbc:h2:file:" + dir + "/srcdb", "create table orders (id int, amount int)",
				"insert into orders values (1, 10), (2, 20), (3, 30)");
		sql("jdbc:h2:file:" + dir + "/hive", "create table orders (id int, amount int)",
				"insert into orders values (1, 10), (2, 20), (33, 30)");

		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), Application.class.getName(),
				"-w", "JOBP.ORDERS", "-o", dir.toString(), "-f", profile,
				"-b", "edp-reports", "-p", "edp-local",
				"--spring.datasource.url=" + edp, "--hive.url=jdbc:h2:file:" + dir + "/hive", "--hive.driver=org.h2.Driver",
				"--hive.principal=", "--hive.user=sa")
				.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		assertTrue(process.waitFor(3, TimeUnit.MINUTES));
		String out = new String(Files.readAllBytes(dir.resolve("out.txt")));
		assertEquals(status, process.exitValue(), out);
		return out;
	}

	private static void sql(String url, String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
			for (String statement : statements) {
				s.execute(statement);
			}
		}
	}
}
