/*
 * Command-line job that checks workflow loads. It reads workflow names from a file. For each
 * workflow it counts and samples up to 100 source rows, then counts and samples the ORC files at
 * the workflow's GCS location through TargetValidator. It compares the two counts and writes an
 * xlsx report. Spring injects the workflow service, location repository, data DAO and report
 * writer. run is the entry point once the context is up and calls validator, which ends the JVM
 * itself. createSchema turns the workflow's target DDL into the BigQuery schema needed to read the
 * target files and into the field list shown in the report.
 */
package com.quatalix.edp.data.validator;

import com.google.cloud.bigquery.Field;
import com.google.cloud.bigquery.LegacySQLTypeName;
import com.google.cloud.bigquery.Schema;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.dto.ValidationInstance;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.workflow.entity.Workflow;
import com.quatalix.edp.db.workflow.service.WorkflowService1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;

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
 * Runs as a command-line job with no web server. It scans every com.quatalix.edp package for
 * entities, repositories and components so the shared workflow, repository, DAO and report beans
 * can be injected here.
 */
@EnableAutoConfiguration
@EnableJpaRepositories("com.quatalix.edp.*")
@EntityScan("com.quatalix.edp.*")
@ComponentScan("com.quatalix.edp.*")
public class Application implements CommandLineRunner
{

	@Autowired
	private WorkflowService1 workflowService;
	@Autowired
	private DataLocationRepository locationRepo;

	@Autowired
	private CentralDataSourceDao dataDao;
	@Autowired
	private ValidationReport report;

	@Autowired
    private Environment environment;

	public static void main(String[] args) {
		System.out.println("QuataLix Data Validator Initializing ...");
		
		SpringApplication application = new SpringApplication(Application.class);
        application.setWebApplicationType(WebApplicationType.NONE);
        application.run(args);
    }

	/**
	 * Expects at least five arguments: args[3] is a file with one workflow name per line, and
	 * args[4] is read into outputFolder. key.path must be set, because getRequiredProperty throws
	 * IllegalStateException without it; it names the service-account key file used for every
	 * BigQuery call. Ends the JVM with status 0 after the last line.
	 */
	public void validator(String[] args) throws IllegalStateException, Exception {
		System.out.println(args[3] + " " + args[4]); 
		String workflowFile = args[3];
		String outputFolder = args[4];
		String keypath = environment.getRequiredProperty("key.path");
        System.out.println("path=" + keypath);

        List<String> wf = Files.readAllLines(Paths.get(workflowFile));
		// Console numbering. Blank lines do not advance it, but workflows that are not found still
		// use up a number.
		int i = 1;
        for(String w : wf) {
		    if(w.trim().length() == 0)
		        continue;
		    System.out.println(i + ". Validating Workflow : " + w + " ...");
		    // Turns a listed job name into a workflow name, e.g. "JOBP.Sales.Orders" becomes
		    // "jobp.sales.orders", then "sales.orders", then "sales_orders". Every "jobp."
		    // occurrence is removed, not only a leading one.
		    String wfName = w.trim().toLowerCase().replace("jobp.", "").replace(".", "_");
			Workflow workflow = workflowService.findByName(wfName);
			if(workflow == null) {
				i++;
		        continue;
			}
		
			Boolean success = true;
			
			ValidationInstance instance = new ValidationInstance();
			
			String srcLocName = workflow.getSrcConnection();
			System.out.println("Validating Source : " + srcLocName + " ...");
			DataLocation srcLocation = locationRepo.findByName(srcLocName);
			
			String srcQuery = workflow.getSourceQuery();
			List<DataStoreField> srcFields = new ArrayList<>();
			
			System.out.println("Getting Source Schema ...");
			
			// get Source count
			System.out.println("Getting Source Count ...");
			Long srcRecCount = 0L;
			JsonTable srcRecords = null;
			if(srcLocation.getDb().equals("BQ")) {
				// Wraps the source query as a subquery so any SELECT can be counted. The single
				// result cell comes back as text, e.g. "1520", and is parsed to a Long.
				JsonTable count = dataDao.getBQHTTPData(srcLocation, "select count(*) from (" + srcQuery + ") a", environment.getRequiredProperty("key.path")); 
				srcRecCount = Long.parseLong(count.getBody().get(0)[0]);

				// get Source data
				System.out.println("Getting 100 records from source ...");
				srcRecords = dataDao.getBQHTTPData(srcLocation, formatQuery(srcQuery, srcLocation), environment.getRequiredProperty("key.path"));
		    } else {
		    	srcRecCount = dataDao.getSrcQueryCount(srcLocName, srcQuery);
		    	// get Source data
				System.out.println("Getting 100 records from source ...");
				srcRecords = dataDao.getQueryData(srcLocName, formatQuery(srcQuery, srcLocation));
		    }
			System.out.println("Source Count : " + srcRecCount);

			
			// Source field names and types come from the sampled result's header and type arrays,
			// position by position.
			for(int j=0; j<srcRecords.getHeader().length; j++) {
				DataStoreField dfld = new DataStoreField();
				dfld.setName(srcRecords.getHeader()[j]);
				dfld.setDataType(srcRecords.getType()[j]);
				srcFields.add(dfld);
			}

			String targetSchema = workflow.getTargetSchema();
			String targetTable = workflow.getTargetTable();
			// Schema and table joined with an underscore, e.g. "sales" and "orders" give
			// "sales_orders". This is the temporary external table name that the BigQuery queries
			// refer to.
			String table = targetSchema + "_" + targetTable;

			// Replaces the workflow's target query with a 100-row sample over that temporary
			// table; no save call follows in this method.
			workflow.setTargetQuery("select * from " + table + " limit 100");
			String targetQuery = workflow.getTargetQuery();

			String gcsLocation = workflow.getTargetGcsLocation();

			System.out.println("Getting Target Schema ...");
			TargetValidator targetValidator = new TargetValidator(keypath);

			// get Target count
			System.out.println("Getting Target Count ...");
			Long targetRecCount = targetValidator.getTargetCount(table, gcsLocation);
			System.out.println("Target Count : " + targetRecCount);

			List<DataStoreField> targetFields = new ArrayList<>();
			// Must run before the sample read: it fills targetFields from the DDL and returns the
			// schema that declares the ORC columns and the sample's header.
			Schema schema = createSchema(workflow.getTargetDdl(), targetFields);
			
			// get Target data
			System.out.println("Getting 100 records from target ...");
			JsonTable targetRecords = targetValidator.get100Records(table, gcsLocation, schema, targetQuery);
			
			// count verification
			if(!Objects.equals(srcRecCount, targetRecCount)) {
				success = false;
				System.out.println("Count Verification Failed!! - Source (" + srcRecCount + ") vs Target (" + targetRecCount + ")" );
			}
			System.out.println("Creating Validation Report : " + wfName + "-validation.xlsx ...");
			instance.setCreated(new Date());
			instance.setWorkflow(wfName);
			instance.setSource(workflow.getSource());
			instance.setTarget("GCS");
			instance.setSrcConnection(workflow.getSrcConnection());
			instance.setTargetSchema(workflow.getTargetSchema());
			instance.setTargetTable(workflow.getTargetTable());
			instance.setSrcCount(srcRecCount);
			instance.setTargetCount(targetRecCount);
			// Created relative to the working directory; an existing file with that name is
			// overwritten.
			FileOutputStream fileOutputStream = new FileOutputStream(new File(wfName + "-validation.xlsx"));
			report.createVerificationReport(instance, srcRecords, targetRecords, srcFields, targetFields, fileOutputStream);
			System.out.println("Finished Validation Report : " + wfName + "-validation.xlsx ...");
			
			i++;
		}// end-for
	
		System.exit(0);
	}

	/**
	 * Appends a dialect-specific 100-row limit. AS400 and DB2 get " fetch first 100 rows only".
	 * ORACLE gets a ROWNUM filter: it is joined with "and" when the text contains "where" in any
	 * case, and with "where" otherwise. Any other db, BQ included, gets " limit 100". E.g. ORACLE
	 * "select * from t" becomes "select * from t where ROWNUM <= 100".
	 */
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
			// MSSQL takes "top 100" after the keyword instead of a suffix. Only the three
			// spellings followed by two spaces are matched, so "select a from t" with one space is
			// returned without a limit.
			query = query.replace("select  ", "select top 100 ").replace("Select  ", "select top 100 ").replace("SELECT  ", "select top 100 ");
			limit = "";
		}
		return query + limit;
	}

	/**
	 * Parses the target DDL with JSqlParser. A CREATE TABLE yields one BigQuery field per column
	 * and appends a matching DataStoreField to the caller's list, in column order. Any other
	 * statement leaves the list untouched and gives an empty schema. Unparsable text throws
	 * JSQLParserException up to run, which exits with status 1.
	 */
	private Schema createSchema(String targetQuery, List<DataStoreField> list) throws JSQLParserException {
		
		CCJSqlParserManager parserRealSql = new CCJSqlParserManager();
		
		Statement stmt = parserRealSql.parse(new StringReader(targetQuery));
		
		ArrayList<Field> fields = new ArrayList<>();
		
		if (stmt instanceof CreateTable) {
		      CreateTable selectStatement = (CreateTable) stmt;
		      for(ColumnDefinition cd : selectStatement.getColumnDefinitions()) {
		    	  System.out.println(cd.getColumnName() + " - " + cd.getColDataType());
		    	  Field fld = Field.of(cd.getColumnName(), getFieldType(cd.getColDataType()));
		    	  fields.add(fld);
		    	  
		    	  DataStoreField dfld = new DataStoreField();
		    	  dfld.setName(cd.getColumnName());
		    	  dfld.setDataType(cd.getColDataType().getDataType());
		    	  list.add(dfld);
		      }
		}
		Schema schema = Schema.of(fields);
		return	schema;
	}

	/**
	 * Matches by case-insensitive prefix, so "varchar2", "character" and "integer" join their
	 * families and "datetime" counts as DATE. The first match in order wins; a type matching none,
	 * such as "double", gives null.
	 */
	private LegacySQLTypeName getFieldType(ColDataType colDataType) {
		if(colDataType.getDataType().toLowerCase().startsWith("varchar") || colDataType.getDataType().toLowerCase().startsWith("char")) {
			return LegacySQLTypeName.STRING;
		} else if(colDataType.getDataType().toLowerCase().startsWith("date")) {
			return LegacySQLTypeName.DATE;
		} else if(colDataType.getDataType().toLowerCase().startsWith("int") || colDataType.getDataType().toLowerCase().startsWith("smallint")) {
			return LegacySQLTypeName.INTEGER;
		} else if(colDataType.getDataType().toLowerCase().startsWith("timestamp")) {
			return LegacySQLTypeName.TIMESTAMP;
		} else if(colDataType.getDataType().toLowerCase().startsWith("decimal")) {
			return LegacySQLTypeName.NUMERIC;
		} else if(colDataType.getDataType().toLowerCase().startsWith("float")) {
			return LegacySQLTypeName.FLOAT;
		} else if(colDataType.getDataType().toLowerCase().startsWith("bigint")) {
			return LegacySQLTypeName.INTEGER;
		} else if(colDataType.getDataType().toLowerCase().startsWith("number")) {
			return LegacySQLTypeName.NUMERIC;
		} else if(colDataType.getDataType().toLowerCase().startsWith("boolean")) {
			return LegacySQLTypeName.BOOLEAN;
		}
		return null;
	}

	/**
	 * Spring Boot calls this once the context is ready. Any exception from validator is printed
	 * and exits with status 1, so a failure in one workflow stops the remaining ones.
	 */
	@Override
	public void run(String... args) throws Exception {
		try {
			validator(args);
		}catch (Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}
}
