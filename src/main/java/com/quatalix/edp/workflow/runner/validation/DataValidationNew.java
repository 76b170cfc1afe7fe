/*
 * Writes the validation report from source and target data the instance already carries, with no
 * database or storage access in validate. Source columns are taken from the source data's header
 * and type arrays, and the same list is given as the target columns. The report is written to
 * "<workflow>-validation.xlsx" through a stream that try-with-resources closes. The schema,
 * type-mapping and row-limit helpers follow the same rules as their namesakes in DataValidation,
 * with the differences noted at each.
 */
package com.quatalix.edp.workflow.runner.validation;

import com.google.cloud.bigquery.Field;
import com.google.cloud.bigquery.JobException;
import com.google.cloud.bigquery.LegacySQLTypeName;
import com.google.cloud.bigquery.Schema;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.data.validator.ValidationReport;
import com.quatalix.edp.db.dto.ValidationInstance;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStoreField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.ColDataType;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class DataValidationNew {
	
    @Autowired
    private ValidationReport report;
    
    @Autowired
    private Environment environment;

    public void validate(ValidationInstance instance) throws IOException, JSQLParserException, JobException, IllegalStateException, InterruptedException, DataSourceException, DbException {
    	
		
    	List<DataStoreField> srcFields = new ArrayList<DataStoreField>();
    	List<DataStoreField> targetFields = new ArrayList<DataStoreField>();
		// Columns are paired by index, so the source type array must be at least as long as its
		// header.
		for (int i=0;i<instance.getSrcData().getHeader().length;i++) {
			DataStoreField dfld = new DataStoreField();
			dfld.setName(instance.getSrcData().getHeader()[i]);
			dfld.setDataType(instance.getSrcData().getType()[i]);
			srcFields.add(dfld);
		}
    	
		// The target is reported with the source's columns.
		targetFields = srcFields;
		
    	
		// The stream is closed after the report is written, even when createVerificationReport
		// throws; an existing file of that name is overwritten.
		try (FileOutputStream fileOutputStream = new FileOutputStream(
				new File(instance.getWorkflow() + "-validation.xlsx"))) {
		report.createVerificationReport(instance, instance.getSrcData(), instance.getTargetData(),srcFields,targetFields, fileOutputStream);
		}
		// Printed only once the stream has closed without error.
		System.out.println("Finished Validation Report : " + instance.getWorkflow() + "-validation.xlsx ...");
		
    }

    
    // Builds a BigQuery schema from a CREATE TABLE statement and collects its columns into the given list.
    private Schema createSchema(String ddl, List<DataStoreField> list) throws JSQLParserException {

		CCJSqlParserManager parserRealSql = new CCJSqlParserManager();
        // A non-CREATE TABLE statement yields an empty schema and leaves the list untouched; a
        // parse failure throws JSQLParserException.
        Statement stmt = parserRealSql.parse(new StringReader(ddl));
        ArrayList<Field> fields = new ArrayList<Field>();
        if (stmt instanceof CreateTable) {
        	CreateTable createTable = (CreateTable) stmt;
        	for (ColumnDefinition cd : createTable.getColumnDefinitions()) {
        		System.out.println(cd.getColumnName() + " - " + cd.getColDataType());
        		Field fld = Field.of(cd.getColumnName(), getFieldType(cd.getColDataType())  );
        		fields.add(fld);

				DataStoreField dfld = new DataStoreField();
				dfld.setName(cd.getColumnName());
				// Stores the parser's raw type text, not the mapped BigQuery type.
				dfld.setDataType(cd.getColDataType().getDataType());
				list.add(dfld);
        		
        		
        	}
        	
        	
		}
        return Schema.of(fields);
	}

    /**
     * Case-insensitive prefix match in fixed order: "datetime" maps to DATE, while "bigint",
     * "double" and "numeric" match no prefix and return null.
     */
    private LegacySQLTypeName getFieldType(ColDataType colDataType) {
    	if (colDataType.getDataType().toLowerCase().startsWith("varchar") || colDataType.getDataType().toLowerCase().startsWith("char")) {
    		return LegacySQLTypeName.STRING;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("date")) {
    		return LegacySQLTypeName.DATE;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("int") || colDataType.getDataType().toLowerCase().startsWith("smallint") ) {
    		return LegacySQLTypeName.INTEGER;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("timestamp")) {
    		return LegacySQLTypeName.TIMESTAMP;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("decimal")) {
    		return LegacySQLTypeName.NUMERIC;
    	} else if (colDataType.getDataType().toLowerCase().startsWith("float")) {
    		return LegacySQLTypeName.FLOAT;
    	}
		return null;
	}

	// Limits the query to 100 rows using the syntax of the location's database.
	private String formatQuery(String query, DataLocation location) {
		// This suffix is kept for every database name other than AS400, DB2 and ORACLE, MSSQL
		// included.
		String limit = " limit 100";
		if (location.getDb().equals("AS400") || location.getDb().equals("DB2")) {
			limit = " fetch first 100 rows only";
		} else if (location.getDb().equals("ORACLE")) {
			// Any "where" in the lowercased text, including inside a name, switches the Oracle
			// suffix to " and ROWNUM <= 100".
			if (query.toLowerCase().contains("where")) {
				limit = " and ROWNUM <= 100";
			} else {
				limit = " where ROWNUM <= 100";
			}
		} else if (location.getDb().equals("MSSQL")) {
			// Matches "select" followed by two spaces in three casings, e.g. "select  a" becomes
			// "select top 100 a"; a single space leaves the query unchanged.
			query = query.replace("select  ", "select top 100 ").replace("Select  ", "select top 100 ").replace("SELECT  ", "select top 100 ");
		}
		return query + limit; 
	}
}
