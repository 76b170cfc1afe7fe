/*
 * Runs a data-quality check as a Pig job on the workflow's Dataproc cluster, without creating that
 * cluster first. process reads the location from the group and config, the framework path from the
 * environment and the check file from the task. It passes them to submitJobHive, which builds one
 * Pig script, waits for the job and prints one driver output object. The outcome is a SUCCESS
 * result with the elapsed seconds, or a FAILURE result followed by a JobFailureException.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.google.api.gax.longrunning.OperationFuture;
import com.google.cloud.dataproc.v1.Job;
import com.google.cloud.dataproc.v1.JobControllerClient;
import com.google.cloud.dataproc.v1.JobControllerSettings;
import com.google.cloud.dataproc.v1.JobMetadata;
import com.google.cloud.dataproc.v1.JobPlacement;
import com.google.cloud.dataproc.v1.PigJob;
import com.google.cloud.dataproc.v1.QueryList;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ProcessDq extends ProcessBase {

  public ProcessDq(WorkflowContext wfContext) {
    super(wfContext);
  }

  /**
   * Splits on each single space, so "a  b" gives ["a", "", "b"].
   */
  public ArrayList<String> stringToList(String value) {
    return new ArrayList<>(Arrays.asList(value.split(" ")));
  }

  /**
   * Returns true once the job output is printed, and false only when the job future fails; other
   * errors propagate to the caller.
   */
  public boolean submitJobHive(String projectId, String region, String clusterName, String srcPath,
                               String filePath, String dqFile, String dqArgs)
      throws IOException, InterruptedException {

    String myEndpoint = String.format("%s-dataproc.googleapis.com:443", region);
    JobControllerSettings jobControllerSettings =
        JobControllerSettings.newBuilder().setEndpoint(myEndpoint).build();
    try (JobControllerClient jobControllerClient = JobControllerClient.create(jobControllerSettings)) {

      // Pig fs commands copy srcPath into /tmp/ and filePath into the framework's sample_yamls
      // folder, and the sh command then runs run-dq.sh, e.g. dqFile "a.yaml" gives -inputPath
      // ending in sample_yamls/a.yaml. The chmod and script paths expect srcPath to unpack as
      // /tmp/datalake-dataquality-framework. Values are joined unquoted, so a space inside one
      // splits it into separate shell words.
      String query="fs -cp -f "+srcPath+" file:///tmp/; fs -cp -f "+filePath+" file:///tmp/datalake-dataquality-framework/sample_yamls/; fs -chmod -R 755 file:///tmp/datalake-dataquality-framework; sh /tmp/datalake-dataquality-framework/bin/run-dq.sh -env dev -cluster "+clusterName+" -region "+region+" -project "+projectId+" -inputPath /tmp/datalake-dataquality-framework/sample_yamls/"+dqFile+" "+dqArgs+"";
      //setting JobPlacement
      JobPlacement jobPlacement = JobPlacement.newBuilder().setClusterName(clusterName).build();

      //setting QueryList
      QueryList myQueryList = QueryList.newBuilder().addQueries(query).build();

      //setting PigJob
      PigJob pigJob = PigJob.newBuilder().setQueryList(myQueryList).build();

      //setting job
      Job job = Job.newBuilder().setPlacement(jobPlacement).setPigJob(pigJob).build();
      OperationFuture<Job, JobMetadata> submitJobAsOperationAsyncRequest =
          jobControllerClient.submitJobAsOperationAsync(projectId, region, job);
      // Blocks until the Pig job finishes; a failed job surfaces as ExecutionException.
      Job response = submitJobAsOperationAsyncRequest.get();
      Matcher matches = Pattern.compile("gs://(.*?)/(.*)").matcher(response.getDriverOutputResourceUri());

      matches.matches();

      // Uses the default credentials and project of the running environment.
      Storage storage = StorageOptions.getDefaultInstance().getService();
      Blob blob = storage.get(matches.group(1), String.format("%s.000000000", matches.group(2)));
      System.out.println(
          String.format("Job finished successfully: %s", new String(blob.getContent())));

      return true;

    } catch (ExecutionException e) {
      // The error is only printed here, and the false return makes process throw "Job failed".
      System.err.println(String.format("submitHiveJob: %s ", e.getMessage()));
    }
    return false;
  }

  @Override
  public void process(ConfigTask task) throws Exception {
    String region = getContext().getGroup().getRegion();
    String projectId = getContext().getGroup().getProjectId();
    String clusterName = getContext().getConfig().getClusterName();
    // Requires a non-null properties map, or this throws NullPointerException outside the try
    // block.
    String dqParams = task.getProperties().get("params");
    String dqFrameworkPath = getContext().getEnv().getDqFrameworkPath();
    String dqFilePath = task.getProperties().get("dq_file_path");
    String dqFile = task.getProperties().get("dq_file");

    System.out.println("ProcessDq - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
    // All seven values must be non-empty, params included. A failure here is thrown before the try
    // block, so no FAILURE result is recorded by this method.
    if (StringUtils.isEmpty(region) || StringUtils.isEmpty(projectId) || StringUtils
        .isEmpty(clusterName) || StringUtils
        .isEmpty(dqParams) || StringUtils.isEmpty(dqFrameworkPath)
        || StringUtils.isEmpty(dqFilePath) || StringUtils.isEmpty(dqFile)) {
      System.err.println(String.format("ProcessDq : %s ",
          "Provide proper region, projectId, clusterName, params, frameworkPath, filePath and file"));
      throw new JobFailureException("ProcessDq : Provide proper region, projectId, clusterName, params, frameworkPath, filePath and file");
    }

    try {
      getContext().getConfig().getProperties();
      Date dateStart = new Date();

      if (!this.submitJobHive(projectId, region, clusterName, dqFrameworkPath, dqFilePath, dqFile, dqParams)) {
        throw new JobFailureException("ProcessDq : Job failed");
      }

      Date dateEnd = new Date();

      // Truncated to whole seconds, e.g. 2500 ms gives 2.
      long time = (dateEnd.getTime() - dateStart.getTime()) / 1000;
      getContext()
          .addResult("SUCCESS", task.getWorkflowName(), task.getName(),
              task.getType().name(), "Time (Seconds): " + time);

    } catch (Exception e) {
      // This catch also receives the JobFailureException thrown at the "Job failed" check, so that
      // message is wrapped again as "ProcessDq : ProcessDq : Job failed ".
      System.err.println(String.format("ProcessDq : %s ", e.getMessage()));
      getContext().addResult("FAILURE", task.getWorkflowName(), task.getName(),
          task.getType().name(), e.getMessage());
      throw new JobFailureException(String.format("ProcessDq : %s ", e.getMessage()));
    }
  }
}
