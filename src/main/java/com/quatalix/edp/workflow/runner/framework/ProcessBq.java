/*
 * Runs a BigQuery query into a dataset table, overwriting it, then exports that table to a GCS URI
 * in the given format and delimiter. process() validates the task properties, then calls
 * saveQueryToTable followed by extractTableToCsv, times both steps, and records SUCCESS or FAILURE
 * on the context. Both helpers build their own BigQuery client for the group's project and wrap
 * library errors in JobFailureException.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.google.cloud.RetryOption;
import com.google.cloud.bigquery.BigQuery;
import com.google.cloud.bigquery.BigQueryException;
import com.google.cloud.bigquery.BigQueryOptions;
import com.google.cloud.bigquery.ExtractJobConfiguration;
import com.google.cloud.bigquery.Job;
import com.google.cloud.bigquery.JobInfo;
import com.google.cloud.bigquery.QueryJobConfiguration;
import com.google.cloud.bigquery.TableId;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.threeten.bp.Duration;

public class ProcessBq extends ProcessBase {

    public ProcessBq(WorkflowContext context) {
        super(context);
    }

    public static void main(String[] args) {
    }

    @Override
    public void process(ConfigTask task) throws Exception {
        String region = getContext().getGroup().getRegion();
        String projectId = getContext().getGroup().getProjectId();
        String clusterName = task.getProperties().get("cluster_name");
        // The query is not among the validated values and is passed to saveQueryToTable unchanged,
        // with no parameter substitution.
        String query = task.getProperties().get("query");
        String destDataset = task.getProperties().get("dataset");
        String destTable = task.getProperties().get("table");
        String targetPath = task.getProperties().get("target_path");
        String dataFormat = task.getProperties().get("data_format");
        String delimiter = task.getProperties().get("delimiter");

        System.out.println("ProcessBq - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());

        // All six values must be non-empty; this throws before any result is added, so a
        // validation failure leaves no entry from this method in the context's results.
        if (StringUtils.isEmpty(projectId) || StringUtils.isEmpty(destDataset) || StringUtils.isEmpty(destTable) ||
                StringUtils.isEmpty(targetPath) || StringUtils.isEmpty(dataFormat) || StringUtils.isEmpty(delimiter)) {
            System.err.println(String.format("ProcessBq : %s ", "Provide proper projectId, dataset, table, targetPath, dataFormat and delimiter"));
            throw new JobFailureException("ProcessBq : Provide proper projectId, dataset, table, targetPath, dataFormat and delimiter");
        }
        try {
            Date start = new Date();
            saveQueryToTable(projectId,destDataset,destTable,query);
            extractTableToCsv(projectId,destDataset,destTable,targetPath,dataFormat,delimiter);
            Date end = new Date();
            // Elapsed time is truncated to whole seconds by integer division; for example, 4,900
            // ms gives 4.
            long seconds = (end.getTime() - start.getTime())/1000;
            getContext().addResult("SUCCESS",task.getWorkflowName(),task.getName(),task.getType().name(),
                        "Time (Seconds): "+seconds);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in either step records FAILURE with the raw message, then rethrows with a
            // ProcessBq prefix; when run through Framework.call, that catch also records its own
            // FAILURE for the same task.
            getContext().addResult("FAILURE",task.getWorkflowName(),task.getName(),task.getType().name(),
                    e.getMessage());
            System.err.println(String.format("ProcessBq : %s ", e.getMessage()));
            throw new JobFailureException(String.format("ProcessBq : %s ", e.getMessage()));
        }
    }

    /**
     * The format and delimiter go to BigQuery as given. The wait polls from a 1-second delay for
     * up to 3 minutes in total. A vanished job or a job error throws JobFailureException, so
     * process() records FAILURE.
     */
    public static void extractTableToCsv(String projectId, String datasetName, String tableName,
                           String destinationUri, String dataFormat, String delimiter) throws JobFailureException {
        try {
            // Initialize client that will be used to send requests. This client only needs to be created
            // once, and can be reused for multiple requests.
            BigQuery bigquery = BigQueryOptions.newBuilder().setProjectId(projectId).build().getService();
            // This table id names the project explicitly, whereas saveQueryToTable builds its id
            // from dataset and table only and relies on the client's project.
            TableId tableId = TableId.of(projectId, datasetName, tableName);

            ExtractJobConfiguration extractConfig =
                    ExtractJobConfiguration.newBuilder(tableId, destinationUri)
                            .setFieldDelimiter(delimiter)
                            .setFormat(dataFormat)
                            .build();

            Job job = bigquery.create(JobInfo.of(extractConfig));
            // Blocks until this job completes its execution, either failing or succeeding.
            Job completedJob =
                    job.waitFor(
                            RetryOption.initialRetryDelay(Duration.ofSeconds(1)),
                            RetryOption.totalTimeout(Duration.ofMinutes(3)));
            if (completedJob == null) {
                System.out.println("Job not executed since it no longer exists.");
                throw new JobFailureException("ProcessBq : Job not executed since it no longer exists.");
            } else if (completedJob.getStatus().getError() != null) {
                System.out.println(
                        "BigQuery was unable to extract due to an error: \n" + completedJob.getStatus().getError());
                throw new JobFailureException("ProcessBq : BigQuery was unable to extract due to an error: "
                        + completedJob.getStatus().getError());
            }
            System.out.println(
                    "Table export successful. Check in GCS bucket for the " + dataFormat + " file.");
        } catch (BigQueryException | InterruptedException ex) {
            throw new JobFailureException(String.format("ProcessBq : %s ", ex.getMessage()));
        }
    }

    /**
     * bigquery.query runs the job synchronously and waits for it, and WRITE_TRUNCATE replaces the
     * destination table's contents on every run; its error messages carry the ProcessBqLoad
     * prefix.
     */
    public void saveQueryToTable(String projectId, String destinationDataset, String destinationTableId, String query)
            throws JobFailureException {
        try {
            BigQuery bigquery = BigQueryOptions.newBuilder().setProjectId(projectId).build().getService();
            TableId destinationTable = TableId.of(destinationDataset, destinationTableId);
            QueryJobConfiguration queryConfig =
                    QueryJobConfiguration.newBuilder(query)
                            .setWriteDisposition(JobInfo.WriteDisposition.WRITE_TRUNCATE)
                            .setDestinationTable(destinationTable)
                            .build();

            bigquery.query(queryConfig);

            System.out.println("Saved query ran successfully");
        } catch (BigQueryException | InterruptedException ex) {
            throw new JobFailureException(String.format("ProcessBqLoad : %s ", ex.getMessage()));
        }
    }
}
