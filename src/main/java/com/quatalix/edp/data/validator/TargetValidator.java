/*
 * Reads ORC files stored at a Cloud Storage URI through BigQuery without loading them. Each query
 * method reads a service-account key from the path given to the constructor and builds a client
 * for that key's project. It then attaches the URI as a temporary external table under the given
 * name, for one query job only. getTargetCount goes through countBQQuery to getCounts for a row
 * count, and get100Records returns up to 100 rows as a JsonTable. The query text must use the same
 * name passed as tableName.
 */
package com.quatalix.edp.data.validator;

import com.google.auth.oauth2.ServiceAccountCredentials;
import com.google.cloud.bigquery.BigQuery;
import com.google.cloud.bigquery.BigQueryException;
import com.google.cloud.bigquery.BigQueryOptions;
import com.google.cloud.bigquery.ExternalTableDefinition;
import com.google.cloud.bigquery.Field;
import com.google.cloud.bigquery.FieldValueList;
import com.google.cloud.bigquery.FormatOptions;
import com.google.cloud.bigquery.QueryJobConfiguration;
import com.google.cloud.bigquery.Schema;
import com.google.cloud.bigquery.StandardSQLTypeName;
import com.google.cloud.bigquery.TableResult;
import com.quatalix.edp.common.model.JsonTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TargetValidator {

    private String keypath;

    public TargetValidator(String keypath) {
        this.keypath = keypath;
    }

	/**
	 * args[0] is the GCS URI and args[1] the table name.
	 */
	public static void main(String[] args) throws IOException {
        TargetValidator validator = new TargetValidator("");
    	validator.runQueryExternalGCSTemp(args[1], args[0]);
    }

    // Query the first rows of an ORC location through a temporary external table with a fixed schema
    public void runQueryExternalGCSTemp(String table, String location) throws IOException {
        String sourceUri = location;
        // The fixed schema decides which ORC columns the query can see; the query asks for 10
        // rows.
        Schema schema = Schema.of(
        	Field.of("GEO_REGION_CD", StandardSQLTypeName.STRING),
        	Field.of("BUYER_RPT_POSTN_ID", StandardSQLTypeName.STRING)
        );      
        String query = String.format("SELECT * FROM %s", table + " limit 10");
        queryExternalGCSTemp(table, sourceUri, schema, query);
    }

    // Example of creating a query external table as a temporary table
    public void queryExternalGCSTemp(String tableName, String sourceUri, Schema schema, String query) throws IOException {

        // A missing or unreadable key file throws IOException out of the method. Only BigQuery and
        // interrupt errors are caught and printed.
        try {
            File credentialsPath = new File(keypath);
            
            ServiceAccountCredentials credentials;
            try (FileInputStream serviceAccountStream = 
                new FileInputStream(credentialsPath)) {
                credentials = ServiceAccountCredentials.fromStream(serviceAccountStream);
            }

            // Instantiate a client
            BigQuery bigquery =
            BigQueryOptions.newBuilder()
                .setCredentials(credentials)
                .setProjectId(credentials.getProjectId())
                .build()
                .getService();

            FormatOptions orcOptions = FormatOptions.orc();
            ExternalTableDefinition externalTable =
                ExternalTableDefinition.newBuilder(sourceUri, orcOptions).setSchema(schema).build();

            // Create a query job configuration for the external data source and
            // run the query
            QueryJobConfiguration queryConfig =
                QueryJobConfiguration.newBuilder(query)
                    .addTableDefinition(tableName, externalTable)
                    .build();

            // Blocks until the job finishes, which is where InterruptedException can arise.
            TableResult results = bigquery.query(queryConfig);
            // Print each value followed by a comma
            results.iterateAll().forEach(row -> row.forEach(value -> System.out.printf("%s,", value.toString())));
        } catch (BigQueryException | InterruptedException e) {
            System.out.println("Query not performed \n");
            e.printStackTrace();
        }
    }

    /**
     * Returns up to 100 rows as strings, with the header taken from the schema's field names
     * rather than from the result. On a BigQuery or interrupt error it prints the message and
     * returns whatever was set before the failure, possibly no header or body.
     */
    public JsonTable get100Records(String tableName, String sourceUri, Schema schema, String query) throws IOException {
        JsonTable jsonTable = new JsonTable();
        try {
            File credentialsPath = new File(keypath);
            
            ServiceAccountCredentials credentials;
            try (FileInputStream serviceAccountStream = 
                new FileInputStream(credentialsPath)) {
                credentials = ServiceAccountCredentials.fromStream(serviceAccountStream);
            }

            // Instantiate a client
            BigQuery bigquery =
            BigQueryOptions.newBuilder()
                .setCredentials(credentials)
                .setProjectId(credentials.getProjectId())
                .build()
                .getService();

            FormatOptions orcOptions = FormatOptions.orc();
            ExternalTableDefinition externalTable =
                ExternalTableDefinition.newBuilder(sourceUri, orcOptions).setSchema(schema).build();

            // Create a query job configuration for the external data source and
            // run the query
            QueryJobConfiguration queryConfig =
                QueryJobConfiguration.newBuilder(query)
                    .addTableDefinition(tableName, externalTable)
                    .build();

            TableResult results = bigquery.query(queryConfig);

            int numOfCols = schema.getFields().size();
            String[] header = new String[numOfCols];
            for(int i=1;i<=numOfCols;i++) {
                header[i-1] = schema.getFields().get(i-1).getName();
            }
            jsonTable.setHeader(header);

            List<String[]> body = new ArrayList<String[]>();
            for (FieldValueList row : results.iterateAll()) {
                String[] rec = new String[numOfCols];
                // the list size serves as the current column index
                ArrayList<Integer> filledColumns = new ArrayList<Integer>();
                // A lambda cannot update a local int, so a growing list stands in for the counter.
                // Null cells become the text "NULL", e.g. a row (US, null) gives ["US", "NULL"].
                row.forEach(col -> {
                    if(col == null || col.getValue() == null) {
                        rec[filledColumns.size()] = "NULL";
                    } else {
                        rec[filledColumns.size()] = col.getValue().toString();
                    }
                    filledColumns.add(0);
                });
                body.add(rec);
                // Keeps the body at 100 rows or fewer, whatever the query returns.
                if(body.size() >= 100)
                    break;
            }

            jsonTable.setBody(body);

            System.out.println("Query on external temporary table performed successfully.");
        } catch (BigQueryException | InterruptedException e) {
            System.out.println("Query not performed \n");
            e.printStackTrace();
        }
        return jsonTable;
    }
    
    /**
     * Returns the first value as a long, which for a count(*) query is the count. Unlike
     * get100Records, it reports failure to the caller by wrapping BigQuery and interrupt errors in
     * an IOException.
     */
    public Long getCounts(String tableName, String sourceUri, Schema schema, String query) throws IOException {
        try {
            File credentialsPath = new File(keypath);
            
            ServiceAccountCredentials credentials;
            try (FileInputStream serviceAccountStream = 
                new FileInputStream(credentialsPath)) {
                credentials = ServiceAccountCredentials.fromStream(serviceAccountStream);
            }

            // Instantiate a client
            BigQuery bigquery =
            BigQueryOptions.newBuilder()
                .setCredentials(credentials)
                .setProjectId(credentials.getProjectId())
                .build()
                .getService();

            FormatOptions orcOptions = FormatOptions.orc();
            ExternalTableDefinition externalTable =
                ExternalTableDefinition.newBuilder(sourceUri, orcOptions).setSchema(schema).build();

            // Create a query job configuration for the external data source and
            // run the query
            QueryJobConfiguration queryConfig =
                QueryJobConfiguration.newBuilder(query)
                    .addTableDefinition(tableName, externalTable)
                    .build();

            TableResult results = bigquery.query(queryConfig);
            List<Long> values = new ArrayList<Long>();
            // Every cell is read as a long, so the query must return only numeric values.
            results.iterateAll().forEach(row -> row.forEach(value -> values.add(value.getLongValue())));
            return values.get(0);
        } catch (BigQueryException | InterruptedException e) {
            System.out.println("Query not performed \n");
            e.printStackTrace();
            // Catching InterruptedException cleared the thread's interrupt flag; setting it again
            // lets callers still see the interrupt.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new IOException("Query not performed", e);
        }
    }

    /**
     * Counts the rows across the ORC files at the location; the table name only labels the
     * temporary table.
     */
    public Long getTargetCount(String table, String location) throws IOException {
        return countBQQuery(table, location);
    }

    private Long countBQQuery(String table, String location) throws IOException {
		String sourceUri = location;
        // count(*) reads no named column, so this single INT64 field just gives the external
        // definition a schema.
        Schema schema = Schema.of(
        	Field.of("COUNT", StandardSQLTypeName.INT64)
        );      
        String query = String.format("SELECT count(*) FROM %s", table);
        return getCounts(table, sourceUri, schema, query);
	}
}
