/*
 * Runs a parameterised SQL query from the task's properties into a BigQuery table, replacing the
 * table's contents. process() checks the project, dest_dataset, dest_table and query, then
 * substitutes parameters from the workflow config and environment properties through
 * Util.replaceParams. The resulting query goes to saveQueryToTable, which wraps BigQuery errors in
 * JobFailureException.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.google.cloud.bigquery.BigQuery;
import com.google.cloud.bigquery.BigQueryException;
import com.google.cloud.bigquery.BigQueryOptions;
import com.google.cloud.bigquery.JobInfo;
import com.google.cloud.bigquery.QueryJobConfiguration;
import com.google.cloud.bigquery.TableId;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;
import com.quatalix.edp.workflow.runner.util.Util;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class ProcessBqLoad extends ProcessBase {

    public static void main(String[] args) {
    }

    public ProcessBqLoad(WorkflowContext context) {
        super(context);
    }

    @Override
    public void process(ConfigTask task) throws Exception {
        String region = getContext().getGroup().getRegion();
        String projectId = getContext().getGroup().getProjectId();
        String clusterName = (String) task.getProperties().get("cluster_name");
        String query = (String) task.getProperties().get("query");
        String destDataset = (String) task.getProperties().get("dest_dataset");
        String destTable = (String) task.getProperties().get("dest_table");
        System.out.println("ProcessBqLoad - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
        if (StringUtils.isEmpty(projectId) || StringUtils.isEmpty(destDataset) || StringUtils.isEmpty(destTable)
                || StringUtils.isEmpty(query)) {
            System.err.println(String.format("ProcessBqLoad : %s ", "Provide proper projectId, dataset, table and query"));
            throw new JobFailureException("ProcessBqLoad : Provide proper projectId, dataset, table and query");
        }
        try {
            // Config properties are passed before environment properties, and how a key present in
            // both is resolved is decided by Util.replaceParams.
            HashMap<String,String> props = getContext().getConfig().getProperties();
            HashMap<String,String> envProps = getContext().getEnv().getProperties();
            query = Util.replaceParams(query,props,envProps);
            saveQueryToTable(projectId,destDataset,destTable,query);
        } catch (Exception e) {
            System.err.println(String.format("ProcessBqLoad : %s ", e.getMessage()));
            throw new JobFailureException(String.format("ProcessBqLoad : %s ", e.getMessage()));
        }

    }
    /**
     * The destination table id omits the project, so it resolves against the client's project set
     * from projectId; bigquery.query blocks until the job finishes.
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
