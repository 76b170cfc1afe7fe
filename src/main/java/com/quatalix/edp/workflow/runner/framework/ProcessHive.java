/*
 * Runs a Hive task on a Dataproc cluster. process reads region, project and cluster from the
 * workflow context and the queries string from the task properties, and asks ProcessDprocCreate
 * for the cluster. It then substitutes parameters, validates the SQL, and calls submitJobHive.
 * submitJobHive submits all queries as one Hive job, waits for it, and prints the driver output
 * read back from Cloud Storage. The mock check comes after cluster creation and substitution.
 * Errors leave as InvalidQueryException or JobFailureException.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.google.api.gax.longrunning.OperationFuture;
import com.google.cloud.dataproc.v1.HiveJob;
import com.google.cloud.dataproc.v1.Job;
import com.google.cloud.dataproc.v1.JobControllerClient;
import com.google.cloud.dataproc.v1.JobControllerSettings;
import com.google.cloud.dataproc.v1.JobMetadata;
import com.google.cloud.dataproc.v1.JobPlacement;
import com.google.cloud.dataproc.v1.QueryList;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.quatalix.edp.workflow.runner.exception.InvalidQueryException;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;
import com.quatalix.edp.workflow.runner.util.SqlValidator;
import com.quatalix.edp.workflow.runner.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ProcessHive extends ProcessBase {

  public ProcessHive(WorkflowContext wfContext) {
    super(wfContext);
  }

  @Override
  public void process(ConfigTask task) throws JobFailureException, InvalidQueryException {
    String region = getContext().getGroup().getRegion();
    String projectId = getContext().getGroup().getProjectId();
    String clusterName = getContext().getConfig().getClusterName();
    String profile = (String) task.getProperties().get("cluster_profile");
    String queries = (String) task.getProperties().get("queries");
    System.out.println("ProcessHive - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());

    SqlValidator sqlValidator = new SqlValidator();
    ProcessDprocCreate processDprocCreate = new ProcessDprocCreate(getContext());

    // A non-empty cluster name on the context overrides the configured one; the length call
    // requires that value to be non-null.
    if (getContext().getClusterName().length() > 0) {
      clusterName = getContext().getClusterName();
    }

    // Validation runs after the override, so an empty configured name is accepted when the context
    // supplies one.
    if (StringUtils.isEmpty(projectId) || StringUtils.isEmpty(region)
        || StringUtils.isEmpty(clusterName) || StringUtils.isEmpty(queries)) {
      System.err.println(String.format("ProcessHive: %s ",
          "Provide proper projectId, region, clusterName and query"));
      throw new JobFailureException("ProcessHive : Provide proper projectId, region, clusterName and query");
    }

    try {
      HashMap<String, String> configParams = getContext().getConfig().getProperties();
      HashMap<String, String> envProperties = getContext().getEnv().getProperties();

      //Create dynamic cluster
      processDprocCreate.createCluster(projectId, region, clusterName, profile);

      // Placeholders are resolved from both the config properties and the environment properties
      // before validation, so the validator sees the final SQL.
      queries = Util.replaceParams(queries, configParams, envProperties);

      if (getContext().getTestContext().getIsMock()) {
        return;
      }
      // When validate returns false, nothing is submitted and the method returns normally. A
      // rejection raised as InvalidQueryException is caught below and rethrown.
      if (sqlValidator.validate(queries)) {
        if (!this.submitJobHive(projectId, region, clusterName, queries)) {
          throw new JobFailureException("ProcessHive : Job failed");
        }
      }
    } catch (InvalidQueryException e) {
      System.err.println(String.format("ProcessHive : %s ", e.getMessage()));
      // Rethrown as the same exception type with a prefix, so callers can still tell bad SQL apart
      // from job failures.
      throw new InvalidQueryException(String.format("ProcessHive : %s ", e.getMessage()));
    } catch (Exception e) {
      System.err.println(String.format("ProcessHive : %s ", e.getMessage()));
      // This also catches the JobFailureException thrown above, so its message ends up as
      // "ProcessHive : ProcessHive : Job failed ".
      throw new JobFailureException(String.format("ProcessHive : %s ", e.getMessage()));
    }
  }


  /**
   * Splits on each single space, so runs of spaces yield empty entries; for example "a  b" gives
   * [a, "", b].
   */
  public ArrayList<String> stringToList(String value) {
    return new ArrayList<>(Arrays.asList(value.split(" ")));
  }

  public boolean submitJobHive(String projectId, String region, String clusterName, String hiveQuery)
      throws Exception {

    // Dataproc uses regional endpoints; region us-central1 gives
    // us-central1-dataproc.googleapis.com:443.
    String myEndpoint = String.format("%s-dataproc.googleapis.com:443", region);
    JobControllerSettings jobControllerSettings =
        JobControllerSettings.newBuilder().setEndpoint(myEndpoint).build();
    // try-with-resources closes the client on every exit path, including the false return.
    try (JobControllerClient jobControllerClient = JobControllerClient.create(jobControllerSettings)) {

      //setting JobPlacement
      JobPlacement jobPlacement = JobPlacement.newBuilder().setClusterName(clusterName).build();

      //setting QueryList
      QueryList myQueryList = QueryList.newBuilder().addQueries(hiveQuery).build();

      //setting HiveJob
      HiveJob hiveJob = HiveJob.newBuilder().setQueryList(myQueryList).build();

      //setting job
      Job job = Job.newBuilder().setPlacement(jobPlacement).setHiveJob(hiveJob).build();

      if (job == null) {
        throw new JobFailureException("submitJobHive : Job no longer exists");
      }
      System.out.println(job.toString());

      OperationFuture<Job, JobMetadata> submitJobAsOperationAsyncRequest =
          jobControllerClient.submitJobAsOperationAsync(projectId, region, job);
      // get blocks until the job operation finishes; a failed job surfaces as ExecutionException,
      // which leads to the false return.
      Job response = submitJobAsOperationAsyncRequest.get();
      Matcher matches = Pattern.compile("gs://(.*?)/(.*)").matcher(response.getDriverOutputResourceUri());

      // matches must run before group can be called; if the URI does not fit the pattern, group
      // throws IllegalStateException.
      matches.matches();

      Storage storage = StorageOptions.getDefaultInstance().getService();
      // Reads the first output chunk, whose name is the object path plus ".000000000", for example
      // x/y/out.000000000.
      Blob blob = storage.get(matches.group(1), String.format("%s.000000000", matches.group(2)));
      System.out.println(
          String.format("Job finished successfully: %s", new String(blob.getContent())));

      return true;

    } catch (ExecutionException e) {
      System.err.println(String.format("submitJobHive: %s ", e.getMessage()));
    }
    // Reached only after an ExecutionException, which process turns into a JobFailureException.
    return false;
  }
}
