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

/**
 * Class for PySpark Job type processing
 * 
 */
public class ProcessPyspark extends ProcessBase {
    
    public ProcessPyspark(WorkflowContext context){
        super(context);
    }

    /**
     * Function to convert string to list
     * 
     * @param s string to convert 
     * @return arraylist
     */
    public ArrayList<String> stringToList(String s){
        // Splits on single spaces only: "a  b" gives ["a", "", "b"], trailing empty entries are
        // dropped, and a null string throws NullPointerException.
        return new ArrayList<String>(Arrays.asList(s.split(" ")));
    }

    
    /**
     * Function to submit a job with the default project, region and cluster
     * 
     * @param query python file uri
     * @return boolean
     * @throws IOException,InterruptedException 
     */
    public boolean submitJob(String query) throws IOException, InterruptedException {
        String projectId = "your-project-id";
        String region = "us-central1";
        String clusterName = "poc";
        // An empty args string is passed, so the job is built with one empty argument.
        return submitJobHive(projectId, region, clusterName, query, "");
    }

    /**
     * Function to connect to Dataproc client and submit pyspark job
     * 
     * @param projectId project id
     * @param region region
     * @param clusterName cluster name
     * @param uri python file uri
     * @param args args
     * @return boolean
     * @throws IOException,InterruptedException 
     */
    public boolean submitJobHive(String projectId, String region, String clusterName, String uri, String args) throws IOException, InterruptedException
        {       
            // The endpoint is region-specific, e.g. region "us-central1" gives
            // "us-central1-dataproc.googleapis.com:443".
            String myEndpoint = String.format("%s-dataproc.googleapis.com:443", region);
        
            // Configure the settings for the job controller client.
            JobControllerSettings jobControllerSettings =
                JobControllerSettings.newBuilder().setEndpoint(myEndpoint).build();
        
            // Sets project id, region, cluster and job details.
            try (JobControllerClient jobControllerClient =
                    JobControllerClient.create(jobControllerSettings)) {
                JobPlacement jobPlacement = JobPlacement.newBuilder().setClusterName(clusterName).build();
                // The args string is split on single spaces into separate arguments. A null
                // args throws NullPointerException.
                PySparkJob pySparkJob = PySparkJob.newBuilder().setMainPythonFileUri(uri).addAllArgs(stringToList(args)).build(); 
                Job job = Job.newBuilder().setPlacement(jobPlacement).setPysparkJob(pySparkJob).build();
        
                // Submit an asynchronous request to execute the job.
                OperationFuture<Job, JobMetadata> submitJobAsOperationAsyncRequest =
                    jobControllerClient.submitJobAsOperationAsync(projectId, region, job);
        
                // Blocks until the job reaches a final state. A failed job arrives here as
                // ExecutionException and makes this method return false.
                Job response = submitJobAsOperationAsyncRequest.get();

                // Print output from Google Cloud Storage.
                Matcher matches =
                    Pattern.compile("gs://(.*?)/(.*)").matcher(response.getDriverOutputResourceUri());
                matches.matches();
        
                Storage storage = StorageOptions.getDefaultInstance().getService();
                Blob blob =
                    storage.get(matches.group(1),
                                String.format("%s.000000000", matches.group(2)));
        
                System.out.println(
                    String.format("Job finished successfully: %s", new String(blob.getContent())));
                // Other failures, such as client creation or storage reads, propagate as
                // exceptions rather than returning false.
                return true;
            } catch (ExecutionException e) {
                System.err.println(String.format("submitHiveJob: %s ", e.getMessage()));
                return false;
            }
        }

    /**
     * Function to process pyspark job 
     * 
     * @param task the ConfigTask
     * @throws Exception
     */
    @Override
    public void process(ConfigTask task) throws Exception{
        
        String region = getContext().getGroup().getRegion();
        String projectId = getContext().getGroup().getProjectId();
        String clusterName = getContext().getConfig().getClusterName();
        String uri = task.getProperties().get("code_location");
        String args = task.getProperties().get("args");
        
        // All five values must be non-null and non-empty. A rejected task throws without recording
        // any result.
        if(StringUtils.isEmpty(region) || StringUtils.isEmpty(projectId) || StringUtils.isEmpty(clusterName) || StringUtils.isEmpty(uri) || StringUtils.isEmpty(args)){
            System.err.println(String.format("ProcessPyspark : %s ", "Provide proper region, projectId, uri, clusterName and arguments"));
            throw new JobFailureException("ProcessPyspark : Provide proper region, projectId, uri, clusterName and arguments");
        }else {
            // A failed job is recorded as FAILURE before the exception is thrown, so the result
            // list still shows it.
            if(!submitJobHive(projectId, region, clusterName, uri, args)){
                getContext().addResult("FAILURE",task.getWorkflowName(),task.getName(),task.getType().name(),"Job failed");
                throw new JobFailureException("ProcessPyspark : Job failed");
            }
            getContext().addResult("SUCCESS",task.getWorkflowName(),task.getName(),task.getType().name(),"Job succeeded");
        }
    }
}
