/*
 * Submits a PySpark job to a Dataproc cluster and prints the driver output read back from Cloud
 * Storage. process reads region, project and cluster from the workflow context, checks that they
 * are present, and calls submitJobHive. submitJobHive builds a job around a main Python file URI,
 * waits for it, and returns true on completion or false on an ExecutionException. submitJob calls
 * the same path with a fixed project, region and cluster.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.google.api.gax.longrunning.OperationFuture;
import com.google.cloud.dataproc.v1.Job;
import com.google.cloud.dataproc.v1.JobControllerClient;
import com.google.cloud.dataproc.v1.JobControllerSettings;
import com.google.cloud.dataproc.v1.JobMetadata;
import com.google.cloud.dataproc.v1.JobPlacement;
import com.google.cloud.dataproc.v1.PySparkJob;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ProcessKafka extends ProcessBase {

  public ProcessKafka(WorkflowContext wfContext) {
    super(wfContext);
  }

  @Override
  public void process(ConfigTask task) throws Exception {
    String region = getContext().getGroup().getRegion();
    String projectId = getContext().getGroup().getProjectId();
    String clusterName = getContext().getConfig().getClusterName();
    String bootstrapServers = task.getProperties().get("query");
    String topics = task.getProperties().get("target_path");
    String groupid = task.getProperties().get("seperator");
    String offset = task.getProperties().get("split_by");
    String snapshotLocation = "";

    if (StringUtils.isEmpty(region) || StringUtils.isEmpty(projectId)
        || StringUtils.isEmpty(clusterName)
    ) {
      System.err.println(String.format("ProcessKafka : %s ",
          "Provide proper region, projectId and clusterName"));
      throw new JobFailureException("ProcessKafka : Provide proper region, projectId and clusterName");
    }

    // A false return becomes a JobFailureException. IOException and InterruptedException from the
    // submission are not caught and leave process as they are.
    if (!this.submitJobHive(projectId, region, clusterName, snapshotLocation)) {
      throw new JobFailureException("ProcessKafka : Job failed");
    }
  }


  /**
   * Splits on each single space, so consecutive spaces produce empty strings in the list.
   */
  public ArrayList<String> stringToList(String value) {
    return new ArrayList<>(Arrays.asList(value.split(" ")));
  }

  /**
   * Hardcoded project, region and cluster; only the script URI varies per call.
   */
  public boolean submitJob(String uri)
      throws IOException, InterruptedException {
    String projectId = "my-project-id";
    String region = "us-central1";
    String clusterName = "poc";

    return submitJobHive(projectId, region, clusterName, uri);
  }

  public boolean submitJobHive(String projectId, String region, String clusterName, String uri)
      throws IOException, InterruptedException {

    // The region selects the regional Dataproc endpoint on port 443.
    String myEndpoint = String.format("%s-dataproc.googleapis.com:443", region);
    JobControllerSettings jobControllerSettings =
        JobControllerSettings.newBuilder().setEndpoint(myEndpoint).build();
    try (JobControllerClient jobControllerClient = JobControllerClient.create(jobControllerSettings)) {

      //setting JobPlacement
      JobPlacement jobPlacement = JobPlacement.newBuilder().setClusterName(clusterName).build();

      //setting PySparkJob
      PySparkJob pySparkJob = PySparkJob.newBuilder().setMainPythonFileUri(uri).build();

      //setting job
      Job job = Job.newBuilder().setPlacement(jobPlacement).setPysparkJob(pySparkJob).build();
      OperationFuture<Job, JobMetadata> submitJobAsOperationAsyncRequest =
          jobControllerClient.submitJobAsOperationAsync(projectId, region, job);
      // Blocks until the operation completes; a job failure is wrapped in ExecutionException.
      Job response = submitJobAsOperationAsyncRequest.get();

      // The lazy first group captures the bucket up to the first slash, and the second group
      // captures the rest of the object path.
      Matcher matches = Pattern.compile("gs://(.*?)/(.*)").matcher(response.getDriverOutputResourceUri());

      matches.matches();

      Storage storage = StorageOptions.getDefaultInstance().getService();
      // Fetches the first driver output chunk, named by the object path with the ".000000000"
      // suffix.
      Blob blob = storage.get(matches.group(1), String.format("%s.000000000", matches.group(2)));
      System.out.println(
          String.format("Job finished successfully: %s", new String(blob.getContent())));

      return true;

    } catch (ExecutionException e) {
      // After logging, control falls through to the false return, which tells the caller the job
      // failed.
      System.err.println(String.format("submitHiveJob: %s ", e.getMessage()));
    }
    return false;
  }
}
