package com.quatalix.edp.workflow.runner.framework;

import com.google.api.gax.longrunning.OperationFuture;
import com.google.cloud.dataproc.v1.Job;
import com.google.cloud.dataproc.v1.JobControllerClient;
import com.google.cloud.dataproc.v1.JobControllerSettings;
import com.google.cloud.dataproc.v1.JobMetadata;
import com.google.cloud.dataproc.v1.JobPlacement;
import com.google.cloud.dataproc.v1.SparkJob;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Class for Spark Job type processing
 * 
 */
public class ProcessSpark extends ProcessBase {

    public ProcessSpark(WorkflowContext context){
        super(context);
    }

    /**
     * Function to process spark job 
     * 
     * @param task the ConfigTask
     * @throws JobFailureException
     */
    @Override
    public void process(ConfigTask task) throws JobFailureException{
        String region = getContext().getGroup().getRegion();
        String projectId = getContext().getGroup().getProjectId();
        String clusterName = getContext().getConfig().getClusterName();
        String jars = task.getProperties().get("jars");
        String args = task.getProperties().get("args");
        String mainClass = task.getProperties().get("main_class");
        String profile = task.getProperties().get("cluster_profile");

        System.out.println("ProcessSpark - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
        ProcessDprocCreate processDprocCreate = new ProcessDprocCreate(getContext());

        // Only projectId, region and clusterName are checked here, so jars, args, main_class and
        // cluster_profile may still be null when passed on.
        if(StringUtils.isEmpty(projectId) || StringUtils.isEmpty(region) || StringUtils.isEmpty(clusterName)){
            System.err.println(String.format("ProcessSpark: %s ", "Provide proper projectId, region and clusterName"));
            throw new JobFailureException("ProcessSpark : Provide proper projectId, region and clusterName");

        }else {

            try {                
                // The cluster is created before the job is submitted, in the same try, so a
                // creation error skips submission.
                processDprocCreate.createCluster(projectId, region, clusterName, profile);

                // A failed Dataproc job, bad input or client failures reach the catch below and
                // become JobFailureException, and no result is added to the context on either path.
                submitJob(projectId, region, clusterName, mainClass, jars, args);
            } catch (Exception e) {
                System.err.println(String.format("ProcessSpark : %s ", e.getMessage()));
                throw new JobFailureException(String.format("ProcessSpark : %s ", e.getMessage()));
            }
        }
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
     * Function to submit job with the default project, region and cluster
     * 
     * @throws Exception
     */
    public void submitJob() throws Exception {
        String projectId = "your-project-id";
        String region = "us-central1";
        String clusterName = "poc";
        String args = "1000";

        // An empty main class and jar URI are passed, and args "1000" becomes the single argument
        // ["1000"].
        submitJob(projectId, region, clusterName,"","",args);
    }

    /**
     * Function to connect to Dataproc client and submit spark job
     * 
     * @param projectId project id
     * @param region region
     * @param clusterName cluster name
     * @throws Exception
     */
    public void submitJob(String projectId, String region, String clusterName, String mainClassName,String jars, String args) throws Exception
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
                // Args are split on single spaces into separate arguments, e.g. "in out 3" gives
                // ["in", "out", "3"]. Jars are added as one URI, not split. A null mainClassName,
                // jars or args throws NullPointerException.
                SparkJob sparkJob = SparkJob.newBuilder().setMainClass(mainClassName).addJarFileUris(jars).addAllArgs(stringToList(args)).build();
                Job job = Job.newBuilder().setPlacement(jobPlacement).setSparkJob(sparkJob).build();

                if(job == null)
                    throw new JobFailureException("ProcessSpark : Job no longer exists");
        
                // Submit an asynchronous request to execute the job.
                OperationFuture<Job, JobMetadata> submitJobAsOperationAsyncRequest =
                    jobControllerClient.submitJobAsOperationAsync(projectId, region, job);
        
                // Blocks until the job reaches a final state. A failed job arrives here as
                // ExecutionException.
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
            } catch (ExecutionException e) {
                // The exception is logged and rethrown, so callers see a failed job as a failure.
                System.err.println(String.format("submitJob: %s ", e.getMessage()));
                throw new JobFailureException(String.format("submitJob: %s ", e.getMessage()));
            }
        }
}
