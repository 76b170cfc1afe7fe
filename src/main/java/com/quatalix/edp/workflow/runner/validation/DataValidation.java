/*
 * Compares a validation instance's source data with its target and writes an xlsx report. For the
 * source, a blank connection name with source "MAINFRAME" reads the count and a sample through
 * TargetValidator. Otherwise the named DataLocation is queried: BigQuery locations through
 * getBQDataV2, all others through the DAO by name, with the sample limited by formatQuery. The
 * target is always read through TargetValidator, using a BigQuery schema that createSchema parses
 * from the target DDL. The counts are compared, and the report goes to
 * "<workflow>-validation.xlsx" in the working directory.
 */
package com.quatalix.edp.workflow.runner.validation;

import com.google.cloud.bigquery.Field;
import com.google.cloud.bigquery.JobException;
import com.google.cloud.bigquery.LegacySQLTypeName;
import com.google.cloud.bigquery.Schema;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.data.validator.CentralDataSourceDao;
import com.quatalix.edp.data.validator.TargetValidator;
import com.quatalix.edp.data.validator.ValidationReport;
import com.quatalix.edp.db.dto.ValidationInstance;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.workflow.service.WorkflowService1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class DataValidation {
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

    public void validate(ValidationInstance instance) throws IOException, JSQLParserException, JobException, IllegalStateException, InterruptedException, DataSourceException, DbException {
    	// getRequiredProperty throws IllegalStateException when "key.path" is not set; the value
    	// is passed to every TargetValidator and to getBQDataV2.
    	String keypath = environment.getRequiredProperty("key.path");
    	Boolean success = true;
		String srcLocName = instance.getSrcConnection();

		
		// Stays 0 when the connection name is blank and the source is not "MAINFRAME", since
		// neither branch then sets it.
		Long srcRecCount = 0L;
		JsonTable srcRecords = null;
		List<DataStoreField> srcFields = new ArrayList<DataStoreField>();
		
		// isBlank treats null, empty and whitespace-only names alike, so any of them selects the
		// mainframe path instead of a named location.
		if (StringUtils.isBlank(srcLocName)) {
			
			
			// Exact, case-sensitive match on the source kind.
			if (instance.getSource().equals("MAINFRAME")) {

			
				System.out.println("Validating Source ");

				String srcSchema = instance.getSrcSchema();
				String srcTable = instance.getSrcTable();
				// Schema and table are joined with an underscore, e.g. "SALES" and "ORDERS" give
				// "SALES_ORDERS"; the target name is built the same way below.
				String table = srcSchema + "_" + srcTable;
				
				String srcQuery = instance.getSrcQuery();
				
				String gcsLocation = instance.getSrcBucketLocation();
				System.out.println("Getting Source Schema ...");
				TargetValidator targetValidator = new TargetValidator(keypath);

				System.out.println("Getting Source Count ...");
				srcRecCount = targetValidator.getTargetCount(table,gcsLocation);
				System.out.println("Source Count : " + srcRecCount);

				
				// The mainframe sample is read with the schema parsed from the target DDL, so the
				// source extract is read with the target's columns; the field list filled here
				// belongs only to this block.
				List<DataStoreField> targetFields = new ArrayList<DataStoreField>();
				Schema schema = createSchema(instance.getTargetDdl(),targetFields);

				System.out.println("Getting 100 records from source ...");
				srcRecords = targetValidator.get100Records(table, gcsLocation, schema, srcQuery);
				
			} 
		} else {
			System.out.println("Validating Source : " + srcLocName + " ...");
			DataLocation srcLocation = locationRepo.findByName(srcLocName);
			String srcQuery = instance.getSrcQuery();

			System.out.println("Getting Source Schema ...");

			System.out.println("Getting Source Count ...");
			if (srcLocation.getDb().equals("BQ")) {
				// The count wraps the query as an aliased subquery, e.g. "select x from t" becomes
				// "select count(*) from (select x from t) a"; the result is read as text from the
				// first cell of the first row and parsed with Long.parseLong.
				JsonTable count = dataDao.getBQDataV2(srcLocation, "select count(*) from (" + srcQuery + ") a", environment.getRequiredProperty("key.path"));
				srcRecCount = Long.parseLong(count.getBody().get(0)[0]);
				System.out.println("Getting 100 records from source ...");
				// A "BQ" location gets formatQuery's default " limit 100" suffix.
				srcRecords = dataDao.getBQDataV2(srcLocation,formatQuery(srcQuery,srcLocation),  environment.getRequiredProperty("key.path"));
			} else {
				// Non-BigQuery locations are queried through the DAO by location name rather than
				// with the DataLocation object.
				srcRecCount = dataDao.getSrcQueryCount(srcLocName, srcQuery);
				System.out.println("Getting 100 records from source ...");
				srcRecords = dataDao.getQueryData(srcLocName, formatQuery(srcQuery,srcLocation));
			}

			
		
		}
		System.out.println("Source Count : " + srcRecCount);
		// Source columns come from the sample's header and type arrays by index, so the type array
		// must be at least as long as the header.
		for (int i=0;i<srcRecords.getHeader().length;i++) {
			DataStoreField dfld = new DataStoreField();
			dfld.setName(srcRecords.getHeader()[i]);
			dfld.setDataType(srcRecords.getType()[i]);
			srcFields.add(dfld);
		}
    	
		
		String targetSchema = instance.getTargetSchema();
    	String targetTable = instance.getTargetTable();
    	String table = targetSchema + "_" + targetTable;
    	
    	String targetQuery = instance.getTargetQuery();
    	
    	String gcsLocation = instance.getTargetBucketLocation();
		System.out.println("Getting Target Schema ...");
    	TargetValidator targetValidator = new TargetValidator(keypath);

		System.out.println("Getting Target Count ...");
    	// The target count uses the target's schema_table name and bucket location, mirroring the
    	// mainframe source path.
    	Long targetRecCount = targetValidator.getTargetCount(table,gcsLocation);
		System.out.println("Target Count : " + targetRecCount);
    	
    	List<DataStoreField> targetFields = new ArrayList<DataStoreField>();
    	// createSchema fills targetFields with the DDL's column names and raw type text; this
    	// list, not the target sample's header, is what the report receives as target columns.
    	Schema schema = createSchema(instance.getTargetDdl(),targetFields);

		System.out.println("Getting 100 records from target ...");
    	JsonTable targetRecords = targetValidator.get100Records(table, gcsLocation, schema,
    			targetQuery);
    	
    	// Objects.equals compares the Long values, not references, so equal counts of any size
    	// match; success goes false and a message is printed on mismatch.
    	if (!Objects.equals(srcRecCount, targetRecCount)) {
    		success = false;
    		System.out.println("Count Verification Failed!! - Source (" + srcRecCount + ") vs Target (" + targetRecCount + ")"); 
    	}
    
		// Creates or overwrites the file in the working directory, e.g. workflow "wf1" gives
		// "wf1-validation.xlsx".
		FileOutputStream fileOutputStream = new FileOutputStream(
				new File(instance.getWorkflow() + "-validation.xlsx"));
		report.createVerificationReport(instance, srcRecords, targetRecords,srcFields,targetFields, fileOutputStream);
		System.out.println("Finished Validation Report : " + instance.getWorkflow() + "-validation.xlsx ...");
    }

    
    // Builds a BigQuery schema from a CREATE TABLE statement and collects its columns into the given list.
    private Schema createSchema(String ddl, List<DataStoreField> list) throws JSQLParserException {

		// A parse failure throws JSQLParserException; a statement that parses but is not CREATE
		// TABLE yields an empty schema and leaves the list unchanged.
		CCJSqlParserManager parserRealSql = new CCJSqlParserManager();
        Statement stmt = (Statement) parserRealSql.parse(new StringReader(ddl));
        ArrayList<Field> fields = new ArrayList<Field>();
        if (stmt instanceof CreateTable) {
        	CreateTable createTable = (CreateTable) stmt;
        	for (ColumnDefinition cd : createTable.getColumnDefinitions()) {
        		System.out.println(cd.getColumnName() + " - " + cd.getColDataType());
        		// getFieldType returns null for types it does not map.
        		Field fld = Field.of(cd.getColumnName(), getFieldType(cd.getColDataType())  );
        		fields.add(fld);

				DataStoreField dfld = new DataStoreField();
				dfld.setName(cd.getColumnName());
				// Records the type text as the parser reports it, not the mapped BigQuery type.
				dfld.setDataType(cd.getColDataType().getDataType());
				list.add(dfld);
        		
        		
        	}
        	
        	
		}
        return Schema.of(fields);
	}

    /**
     * Case-insensitive prefix match, so order matters: "datetime" maps to DATE and "integer" to
     * INTEGER; "smallint" and "bigint" need their own checks because they do not start with "int".
     */
    private LegacySQLTypeName getFieldType(ColDataType colDataType) {
    	// Example: "VARCHAR2" lowercases to "varchar2", which starts with "varchar", giving
    	// STRING; the "char" prefix also catches "character".
    	if (colDataType.getDataType().toLowerCase().startsWith("varchar") || colDataType.getDataType().toLowerCase().startsWith("char")) {
    		return LegacySQLTypeName.STRING;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("date")) {
    		return LegacySQLTypeName.DATE;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("int") || colDataType.getDataType().toLowerCase().startsWith("smallint") || colDataType.getDataType().toLowerCase().startsWith("bigint") ) {
    		return LegacySQLTypeName.INTEGER;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("timestamp")) {
    		return LegacySQLTypeName.TIMESTAMP;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("decimal")) {
    		return LegacySQLTypeName.NUMERIC;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("float") || colDataType.getDataType().toLowerCase().startsWith("double")) {
    		return LegacySQLTypeName.FLOAT;
    	}
		return null;
	}

	// Limits the query to 100 rows using the syntax of the location's database.
	private String formatQuery(String query, DataLocation location) {
		// The default applies to "BQ" and any database name not listed, e.g. "select * from t"
		// becomes "select * from t limit 100".
		String limit = " limit 100";
		// Database names are compared exactly and case-sensitively.
		if (location.getDb().equals("AS400") || location.getDb().equals("DB2")) {
			limit = " fetch first 100 rows only";
		} else if (location.getDb().equals("ORACLE")) {
			// The check looks for "where" anywhere in the lowercased text, so a column name
			// containing it also selects " and"; e.g. "select * from t where x=1" becomes "select
			// * from t where x=1 and ROWNUM <= 100".
			if (query.toLowerCase().contains("where")) {
				limit = " and ROWNUM <= 100";
			} else {
				limit = " where ROWNUM <= 100";
			}
		} else if (location.getDb().equals("MSSQL")) {
			// Only "select" followed by a space is rewritten, in these three casings and at
			// every occurrence: "select a" becomes "select top 100 a".
			limit = "";
			query = query.replace("select ", "select top 100 ").replace("Select ", "select top 100 ").replace("SELECT ", "select top 100 ");
		}
		// For MSSQL the suffix is empty, since the row limit was already inserted into the query.
		return query + limit; 
	}
}
