/*
 * Runs one command-line data validation. It reads the required options, loads a YAML validation
 * profile, and collects a record count and a sample of rows from both the source and the target.
 * It writes these into an Excel report under /tmp and uploads that file to a GCS bucket. When the
 * source type is MAINFRAME, source data comes from BigQuery or Hive depending on the profile's
 * engine; any other source type is read through a connection looked up by the DAO. Target data
 * always comes from BigQuery or Hive, again by engine. Each fetch method fills the same
 * ValidationInstance built by createIntance, and the report bean reads it afterwards.
 */
package com.quatalix.edp.data.validator;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.google.cloud.bigquery.Field;
import com.google.cloud.bigquery.JobException;
import com.google.cloud.bigquery.LegacySQLTypeName;
import com.google.cloud.bigquery.Schema;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.data.validator.model.RelaxedParser;
import com.quatalix.edp.data.validator.model.ValidationProfile;
import com.quatalix.edp.db.dto.ValidationInstance;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.gcs.GcsBucketUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * Spring Boot entry point. Component scan over the validator, db and query packages lets the DAO, report
 * and Hive service beans below be injected, and run() receives the command-line arguments once the
 * context is up.
 */
@EnableAutoConfiguration
@EnableJpaRepositories("com.quatalix.edp.db")
@EntityScan("com.quatalix.edp.db")
@ComponentScan(value = {"com.quatalix.edp.data.validator", "com.quatalix.edp.db", "com.quatalix.edp.query"})
public class Application implements CommandLineRunner {
	
	// Resolves a connection name to its DataLocation and runs count and sample queries against
	// source databases, including BigQuery through getBQDataV2.
	@Autowired
	private CentralDataSourceDao dataDao;
	
	// Writes the filled ValidationInstance into the workbook stream opened in createValidator.
	@Autowired
	private ValidationReport report;

	// Supplies key.path; getRequiredProperty throws IllegalStateException when the property cannot
	// be resolved.
	@Autowired
	private Environment environment;
	
	// Runs the profile's source or target query for a count and for rows whenever the engine is
	// not BQ.
	@Autowired
	private HiveDataService hiveService;

	// Starts Spring without a web server, so the context listens on nothing and run() drives the
	// whole job.
	public static void main(String[] args) {
		System.out.println("QuataLix Data Validator Initializing ...");
		SpringApplication application = new SpringApplication(Application.class);
		application.setWebApplicationType(WebApplicationType.NONE);
		application.run(args);
	}

	
	
	public void testDataLake(String database, String table, String query) throws JobException, IllegalStateException, InterruptedException, IOException {
		
	}
	
	public ValidationProfile createProfile(String wfName, String workflowconfigFile) throws IOException {
		// workflowconfigFile comes from the -f option; a missing or unreadable file surfaces as an
		// IOException from Files.readAllBytes.
		String configContent = new String(Files.readAllBytes(Paths.get(workflowconfigFile)));
		// Binds the whole YAML document onto ValidationProfile with Jackson's YAML factory, so the
		// profile's field names must match the YAML keys.
		ObjectMapper yamlReader = new ObjectMapper(new YAMLFactory());
		return yamlReader.readValue(configContent, ValidationProfile.class);
	}

	public void getTargetDataFromBQ(ValidationProfile profile, ValidationInstance instance,String keypath) throws IOException, JSQLParserException {
		String targetSchema = profile.getTargetSchema();
		String targetTable = profile.getTargetTable();
		// The BigQuery table name joins schema and table with an underscore, e.g. schema sales and
		// table orders give sales_orders.
		String table = targetSchema + "_" + targetTable;
		// Replaces any target query loaded from the YAML, so this path always samples with this
		// fixed select; later reads of getTargetQuery return it too.
		profile.setTargetQuery("select * from " + table + " limit 100");
		String targetQuery = profile.getTargetQuery();
		String gcsLocation = profile.getTargetGcsLocation();
		System.out.println("Getting Target Schema ...");
		TargetValidator targetValidator = new TargetValidator(keypath);
		System.out.println("Getting Target Count ...");
		// The count comes from getTargetCount on the table and GCS location only; the query does
		// not take part in counting here.
		Long targetRecCount = targetValidator.getTargetCount(table, gcsLocation);
		System.out.println("Target Count : " + targetRecCount);
		List<DataStoreField> targetFields = new ArrayList<DataStoreField>();
		// Parses the target DDL into a BigQuery Schema for get100Records; a DDL that is not a
		// CREATE TABLE yields an empty schema, and one that does not parse throws
		// JSQLParserException.
		Schema schema = createSchema(profile.getTargetDdl(), targetFields);
		System.out.println("Getting 100 records from target ...");
		JsonTable targetRecords = targetValidator.get100Records(table, gcsLocation, schema, targetQuery);
		
		// Only the target count and data are set here; the source fetch methods fill the source
		// side of the same instance.
		instance.setTargetCount(targetRecCount);
		instance.setTargetData(targetRecords);
	}
	
	// Unlike getTargetDataFromBQ, uses the profile's target query unchanged for both the count and
	// the rows.
	public void getTargetDataFromHive(ValidationProfile profile, ValidationInstance instance) throws JSQLParserException {
		System.out.println("Getting Target Schema ...");
		System.out.println("Getting Target Count ...");
		Long targetRecCount = hiveService.getCount(profile.getTargetQuery());
		System.out.println("Target Count : " + targetRecCount);
		System.out.println("Getting 100 records from target ...");
		JsonTable targetRecords = hiveService.getData(profile.getTargetQuery());
		
		instance.setTargetCount(targetRecCount);
		instance.setTargetData(targetRecords);
	}

	public void getSourceDataFromBQ(ValidationProfile profile, ValidationInstance instance,String keypath) throws IOException, JSQLParserException {
		String srcSchema = profile.getSourceSchema();
		String srcTable = profile.getSourceTable();
		String table = srcSchema + "_" + srcTable;
		String srcQuery = profile.getSourceQuery();
		Long srcRecCount = 0L;
		String gcsLocation = profile.getSourceGcsLocation();
		System.out.println("Getting Source Schema ...");
		// Uses the same TargetValidator class as the target path but counts with getCounts over
		// the source query instead of getTargetCount.
		TargetValidator targetValidator = new TargetValidator(keypath);
		List<DataStoreField> targetFields = new ArrayList<DataStoreField>();
		// The schema for both the count and the sample is parsed from the profile's target DDL.
		Schema schema = createSchema(profile.getTargetDdl(), targetFields);
		System.out.println("Getting Source Count ...");
		srcRecCount = targetValidator.getCounts(table, gcsLocation, schema, srcQuery);
		System.out.println("Source Count : " + srcRecCount);
		System.out.println("Getting 100 records from source ...");
		JsonTable srcRecords = targetValidator.get100Records(table, gcsLocation, schema, srcQuery);
	
		instance.setSrcCount(srcRecCount);
		instance.setSrcData(srcRecords);
	}

	// Same flow as getTargetDataFromHive, but with the source query, filling the source count and
	// data.
	public void getSourceDataFromHive(ValidationProfile profile, ValidationInstance instance) throws JSQLParserException {
		String srcQuery = profile.getSourceQuery();
		Long srcRecCount = 0L;
		System.out.println("Getting Source Schema ...");
		System.out.println("Getting Source Count ...");
		srcRecCount = hiveService.getCount(srcQuery);
		System.out.println("Source Count : " + srcRecCount);
		System.out.println("Getting 100 records from source ...");
		JsonTable srcRecords = hiveService.getData(srcQuery);
	
		instance.setSrcCount(srcRecCount);
		instance.setSrcData(srcRecords);
	}

	/**
	 * srcLocation is the data location named by sourceConnection, and its db value picks the
	 * row-limit syntax in formatQuery.
	 */
	public void getSourceDataFromDB(ValidationProfile profile, ValidationInstance instance) throws DataSourceException, JobException, IllegalStateException, InterruptedException, IOException {
		String srcQuery = profile.getSourceQuery();
		DataLocation srcLocation = dataDao.getDataLocation(profile.getSourceConnection());
		System.out.println("Getting Source Schema ...");
		
		System.out.println("Getting Source Count ...");
		JsonTable srcRecords = null;
		Long srcRecCount = 0L;
		// A null source type throws NullPointerException here; BQ goes through the DAO's BigQuery
		// call with the key file, and every other type through the named connection.
		if(profile.getSourceType().equals("BQ")) {
			// Wraps the source query as a subquery so the count covers whatever it returns, e.g.
			// select a from t becomes select count(*) from (select a from t) a.
			JsonTable count = dataDao.getBQDataV2(srcLocation, "select count(*) from (" + srcQuery + ") a", environment.getRequiredProperty("key.path"));
			// Reads the count from the first cell of the first body row; an empty result throws
			// IndexOutOfBoundsException and a non-numeric cell throws NumberFormatException.
			srcRecCount = Long.parseLong(count.getBody().get(0)[0]);
			System.out.println("Getting 100 records from source ...");
			// The sample query gets the row limit chosen by formatQuery for srcLocation's db
			// value.
			srcRecords = dataDao.getBQDataV2(srcLocation, formatQuery(srcQuery, srcLocation), environment.getRequiredProperty("key.path"));
		} else {
			srcRecCount = dataDao.getSrcQueryCount(profile.getSourceConnection(), srcQuery);
			System.out.println("Getting 100 records from source ...");
			srcRecords = dataDao.getQueryData(profile.getSourceConnection(), formatQuery(srcQuery, srcLocation));
		}
		
		instance.setSrcCount(srcRecCount);
		instance.setSrcData(srcRecords);
	}

	public void createValidator(String workflowFile, String outputFolder,String keypath, String workflowconfig, String bucket, String project) throws IOException, JobException, IllegalStateException, InterruptedException, JSQLParserException, DataSourceException, DbException {
		List<String> allLines = new ArrayList<>();


		int index = 1;
		// The list only ever holds the single workflow name passed in, so the loop body runs once,
		// or not at all when that name is blank.
		allLines.add(workflowFile);
		for(String line : allLines) {
			if(line.trim().length() == 0) continue;
			System.out.println(index + ". Validating Workflow : " + line + " ...");
			// Derives the report name: trim, lowercase, remove every "jobp.", then turn the
			// remaining dots into underscores, e.g. JOBP.Sales.Daily becomes sales_daily.
			String wfName = line.trim().toLowerCase().replace("jobp.", "").replace(".", "_");
			ValidationProfile profile = createProfile(wfName, workflowconfig);
			
			String source = profile.getSourceConnection();
			ValidationInstance instance = createIntance(profile, wfName);
			Boolean lookupParam = true;
			JsonTable srcRecords = null;
			List<DataStoreField> srcFields = new ArrayList<DataStoreField>();
			// MAINFRAME sources are read through the engine, where BQ means BigQuery and anything
			// else means Hive; other source types go to getSourceDataFromDB, which branches on its
			// own BQ check.
			if(profile.getSourceType().equals("MAINFRAME")) { 
				System.out.println("Validating Source ");
				if(profile.getEngine().equals("BQ")) {					
					getSourceDataFromBQ(profile, instance, keypath);
				} else {
					getSourceDataFromHive(profile, instance);
				}
			} else {
				getSourceDataFromDB(profile, instance);
			}

			// The target is always read through the engine, and any engine value other than BQ
			// selects Hive.
			if(profile.getEngine().equals("BQ")) {
				getTargetDataFromBQ(profile, instance, keypath);
			} else {
				getTargetDataFromHive(profile, instance);
			}
			
			System.out.println("Creating Validation Report : " + wfName + "-validation.xlsx ...");
			// try-with-resources closes the stream before the upload below, so the whole workbook
			// is on disk when it is sent.
			try (FileOutputStream out = new FileOutputStream(new File("/tmp/" + wfName + "-validation.xlsx"))) {
				report.createVerificationReport(instance, out);
			}
			
			System.out.println("Finished Validation Report : " + wfName + "-validation.xlsx ...");
			
			GcsBucketUtil util = new GcsBucketUtil();
			// The object name in the bucket is the bare file name, with no folder prefix.
			util.uploadFilePath(bucket, project, wfName + "-validation.xlsx" , "/tmp/" + wfName + "-validation.xlsx");
			index++;
		}
		// Ends the JVM with status 0 once the loop finishes, so nothing after the createValidator
		// call in validator() runs.
		System.exit(0);
	}
	
	// The target is set to GCS whatever the engine; counts and data are added later by the fetch
	// methods.
	public ValidationInstance createIntance(ValidationProfile profile, String wfName) {
		ValidationInstance instance = new ValidationInstance();
		instance.setCreated(new Date());
		instance.setWorkflow(wfName);
		instance.setSource(profile.getSourceType());
		instance.setTarget("GCS");
		instance.setSrcConnection(profile.getSourceConnection());
		instance.setTargetSchema(profile.getTargetSchema());
		instance.setTargetTable(profile.getTargetTable());
		return instance;
	}
	
	public void validator(String[] args) throws IllegalStateException, Exception {
		// Read before the arguments are parsed, so a missing key.path fails the run even when
		// every option is valid.
		String keypath = environment.getRequiredProperty("key.path");
		
		Options options = new Options();

		Option workflows = new Option("w", "workflows", true, "input workflows file");
		// w, b, p and o are required and parsing fails without them; f is optional.
		workflows.setRequired(true);
		options.addOption(workflows);
		
		Option bucketOpt = new Option("b", "bucket", true, "report bucket");
		bucketOpt.setRequired(true);
		options.addOption(bucketOpt);
		
		Option projectOpt = new Option("p", "project", true, "project");
		projectOpt.setRequired(true);
		options.addOption(projectOpt);

		Option outputFolderPath = new Option("o", "outputfolder", true, "output folder path");
		outputFolderPath.setRequired(true);
		options.addOption(outputFolderPath);
		
		Option file = new Option("f", "file", true, "validation config file");
		file.setRequired(false);
		options.addOption(file);

		CommandLineParser parser = new RelaxedParser();
		HelpFormatter formatter = new HelpFormatter();
		CommandLine cmd = null;
		
		// Prints the option set and each raw argument before parsing, so the log shows exactly
		// what was received.
		System.out.println(options.toString());
		for(String arg : args) {
			System.out.println(arg);
		}
		
		try {
			cmd = parser.parse(options, args);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
			formatter.printHelp("utility-name", options);
			throw e;
		}

		
		String workflowFile = cmd.getOptionValue("workflows");
		String outputFolder = cmd.getOptionValue("outputfolder");
		String workflowConfigFile = cmd.getOptionValue("file");
		String project = cmd.getOptionValue("project");
		String bucket = cmd.getOptionValue("bucket");	
		
		createValidator(workflowFile, outputFolder,keypath, workflowConfigFile, bucket, project);
		System.out.println("path=" + keypath);
	}
	
	// Picks the row-limit syntax from location.getDb(). AS400 and DB2 append " fetch first 100
	// rows only". ORACLE appends " and ROWNUM <= 100" if the query text contains "where" anywhere
	// in any case, and " where ROWNUM <= 100" otherwise. MSSQL rewrites a select followed by two
	// spaces into "select top 100 " and appends nothing, so a select followed by a single space is
	// returned unchanged. Every other db gets " limit 100".
	private String formatQuery(String query, DataLocation location) {
		String limit = " limit 100";
		if(location.getDb().equals("AS400") || location.getDb().equals("DB2")) {
			limit = " fetch first 100 rows only";
		} else if(location.getDb().equals("ORACLE")) {
			if(query.toLowerCase().contains("where")) {
				limit = " and ROWNUM <= 100";
			} else {
				limit = " where ROWNUM <= 100";
			}
		} else if(location.getDb().equals("MSSQL")) {
			query = query.replace("select  ", "select top 100 ").replace("Select  ", "select top 100 ").replace("SELECT  ", "select top 100 ");
			limit = "";
		}
		return query + limit;
	}
	
	// Parses a single statement with JSqlParser. For each column of a CREATE TABLE it adds a
	// BigQuery Field typed by getFieldType and appends a DataStoreField holding the raw type name
	// to list, so list and the schema keep the same column order. Any other statement gives an
	// empty schema and leaves list unchanged.
	private Schema createSchema(String ddl, List<DataStoreField> list) throws JSQLParserException {
		CCJSqlParserManager parserRealSql = new CCJSqlParserManager();
		Statement stmt = parserRealSql.parse(new StringReader(ddl));
		ArrayList<Field> fields = new ArrayList<Field>();
		if (stmt instanceof CreateTable) {
		    CreateTable createTable = (CreateTable) stmt;
		    for( ColumnDefinition cd : createTable.getColumnDefinitions()) {
		    	System.out.println( cd.getColumnName() + " - " + cd.getColDataType());
		    	Field fld = Field.of(cd.getColumnName(), getFieldType(cd.getColDataType()));
		    	fields.add(fld);
		    	DataStoreField dfld = new DataStoreField();
		    	dfld.setName(cd.getColumnName());
		    	dfld.setDataType(cd.getColDataType().getDataType());
		    	list.add(dfld);
		    }
		}
		
		return Schema.of(fields);
	}

	/**
	 * Uses a case-insensitive prefix match, so "integer" maps to INTEGER and "datetime" to DATE.
	 * "smallint" needs its own check because it does not start with "int". Types that match
	 * nothing return null.
	 */
	private LegacySQLTypeName getFieldType(ColDataType colDataType) {
		if(colDataType.getDataType().toLowerCase().startsWith("varchar") || colDataType.getDataType().toLowerCase().startsWith("char")) {
			return LegacySQLTypeName.STRING;
		} else if (colDataType.getDataType().toLowerCase().startsWith("date")) {
			return LegacySQLTypeName.DATE;
		} else if (colDataType.getDataType().toLowerCase().startsWith("int") || colDataType.getDataType().toLowerCase().startsWith("smallint")) {
			return LegacySQLTypeName.INTEGER;
		} else if (colDataType.getDataType().toLowerCase().startsWith("timestamp")) {
			return LegacySQLTypeName.TIMESTAMP;
		} else if (colDataType.getDataType().toLowerCase().startsWith("decimal")) {
			return LegacySQLTypeName.NUMERIC;
		} else if (colDataType.getDataType().toLowerCase().startsWith("float")) {
			return LegacySQLTypeName.FLOAT;
		} else if (colDataType.getDataType().toLowerCase().startsWith("bigint")) {
			return LegacySQLTypeName.INTEGER;
		} else if (colDataType.getDataType().toLowerCase().startsWith("number")) {
			return LegacySQLTypeName.NUMERIC;
		} else if (colDataType.getDataType().toLowerCase().startsWith("boolean")) {
			return LegacySQLTypeName.BOOLEAN;
		}
		
		return null;
	}


	/**
	 * Exceptions from validator are printed and end the JVM with status 1; a finished run ends with status 0.
	 */
	@Override
	public void run(String... args) throws Exception {
		try {
			validator(args);
		} catch(Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}

}
