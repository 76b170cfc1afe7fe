/*
 * Runs one Spark SQL query from a task's "queries" property on a Dataproc cluster and records the
 * run in the workflow context. process() gathers the project, region and cluster, calls
 * ProcessDprocCreate.createCluster, substitutes parameters into the query and then, unless the
 * test context is in mock mode, calls submitJobHive and times it. submitJobHive waits for the job
 * to finish, reads the driver output from Cloud Storage and prints it. A failed Dataproc job makes
 * it return false, and process() turns that into a JobFailureException.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.google.api.gax.longrunning.OperationFuture;
import com.google.cloud.dataproc.v1.Job;
import com.google.cloud.dataproc.v1.JobControllerClient;
import com.google.cloud.dataproc.v1.JobControllerSettings;
import com.google.cloud.dataproc.v1.JobMetadata;
import com.google.cloud.dataproc.v1.JobPlacement;
import com.google.cloud.dataproc.v1.QueryList;
import com.google.cloud.dataproc.v1.SparkSqlJob;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.db.dto.ValidationInstance;
import com.quatalix.edp.workflow.runner.exception.InvalidQueryException;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;
import com.quatalix.edp.workflow.runner.util.SqlValidator;
import com.quatalix.edp.workflow.runner.util.Util;
import com.quatalix.edp.workflow.runner.validation.DataGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Class for Spark SQL Job type processing
 * 
 */
public class ProcessSparkSql extends ProcessBase {

    public ProcessSparkSql(WorkflowContext context){
        super(context);
    }

    /**
     * Builds a ValidationInstance from fixed strings. Source and target data both come from
     * DataGenerator with the same query, and both counts are set to 10.
     */
    public ValidationInstance getValidationInstance() throws DataSourceException{
        ValidationInstance instance = new ValidationInstance();

        instance.setWorkflow("abc");
        instance.setSource("test");
        instance.setTarget("GCS");

        instance.setSrcConnection("test");
        instance.setTargetSchema("test");
        instance.setTargetTable("test");
        instance.setSrcQuery("srcQuery");
        
        instance.setCreated(new Date());

        instance.setSrcData(DataGenerator.generateData("select * from edp_user_test.userrole"));
        instance.setTargetData(DataGenerator.generateData("select * from edp_user_test.userrole"));
        
        instance.setSrcCount(10L);
        instance.setTargetCount(10L);

        return instance;
    }

    /**
     * Function to process Sparksql job 
     * 
     * @param task the ConfigTask
     * @throws JobFailureException,InvalidQueryException,DataSourceException
     */
    @Override
    public void process(ConfigTask task) throws JobFailureException,InvalidQueryException,DataSourceException{
        String region = getContext().getGroup().getRegion();
        String projectId = getContext().getGroup().getProjectId();
        String clusterName = getContext().getConfig().getClusterName();
        String query = task.getProperties().get("queries");
        String profile = task.getProperties().get("cluster_profile");
    
        System.out.println("ProcessSparkSql - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
        // A non-empty cluster name in the context replaces the one from the config, and this
        // happens before the empty check. A null name here would throw NullPointerException.
        if(getContext().getClusterName().length() > 0 )
            clusterName = getContext().getClusterName();

        ProcessDprocCreate processDprocCreate = new ProcessDprocCreate(getContext());
        new SqlValidator();

        if(StringUtils.isEmpty(projectId) || StringUtils.isEmpty(region) || StringUtils.isEmpty(clusterName) || StringUtils.isEmpty(query)){
            System.err.println(String.format("ProcessSparkSql: %s ", "Provide proper projectId, region, clusterName and query"));
            throw new JobFailureException("ProcessSparkSql : Provide proper projectId, region, clusterName and query");
        }else {
            try {

                // The cluster step runs before parameter substitution and before the mock check,
                // so it also runs in mock mode; profile is null when the task has no
                // "cluster_profile".
                processDprocCreate.createCluster(projectId, region, clusterName, profile);

                HashMap<String,String> props = getContext().getConfig().getProperties();
                HashMap<String,String> envProps = getContext().getEnv().getProperties();

                // Parameters are resolved from both the config and the environment property maps
                // before the query is sent.
                query = Util.replaceParams(query,props, envProps);

                // In mock mode the method returns after cluster creation and substitution, with no
                // submission and no result added.
                if(getContext().getTestContext().getIsMock())
                    return;

                Date start= new Date();
                // A false return throws here, and the generic catch below wraps it again, so the
                // final message reads "ProcessSparkSql : ProcessSparkSql : Job failed ".
                if(!submitJobHive(projectId, region, clusterName, query))
                    throw new JobFailureException("ProcessSparkSql : Job failed");
                Date end = new Date();

                // Integer division truncates, so 2500 ms becomes 2 seconds. The span covers
                // submission, the wait for completion and the output read.
                long seconds = (end.getTime() - start.getTime())/1000;

                getContext().addResult("SUCCESS",task.getWorkflowName(),task.getName(),task.getType().name(),"Time (Seconds): "+seconds);
            }catch (InvalidQueryException e){
                e.printStackTrace();
                System.err.println(String.format("ProcessSparkSql : %s ", e.getMessage()));
                throw new InvalidQueryException(String.format("ProcessSparkSql : %s ", e.getMessage()));
            }
            catch (Exception e) {
                e.printStackTrace();
                System.err.println(String.format("ProcessSparkSql : %s ", e.getMessage()));
                throw new JobFailureException(String.format("ProcessSparkSql : %s ", e.getMessage()));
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
        // Splits on single spaces only, so "a  b" yields "a", "" and "b".
        return new ArrayList<String>(Arrays.asList(s.split(" ")));
    }

    /**
     * Function to connect to Dataproc client and submit spark sql job
     * 
     * @param projectId project id
     * @param region region
     * @param clusterName cluster name
     * @param hiveQuery query to run
     * @return boolean
     * @throws Exception
     */
    public boolean submitJobHive(String projectId, String region, String clusterName, String hiveQuery) throws Exception
        {       
            // The regional endpoint is built from the region, e.g. "us-central1" gives
            // "us-central1-dataproc.googleapis.com:443".
            String myEndpoint = String.format("%s-dataproc.googleapis.com:443", region);
        
            // Configure the settings for the job controller client.
            JobControllerSettings jobControllerSettings =
                JobControllerSettings.newBuilder().setEndpoint(myEndpoint).build();
        
            // Sets project id, region, cluster and job details.
            try (JobControllerClient jobControllerClient =
                    JobControllerClient.create(jobControllerSettings)) {
                JobPlacement jobPlacement = JobPlacement.newBuilder().setClusterName(clusterName).build();
                // The whole query string goes in as one entry of the query list.
                QueryList list = QueryList.newBuilder().addQueries(hiveQuery).build();
                SparkSqlJob sparkSqlJob = SparkSqlJob.newBuilder().setQueryList(list).build();        
                Job job = Job.newBuilder().setPlacement(jobPlacement).setSparkSqlJob(sparkSqlJob).build();

                if(job != null){
                    System.out.println(job.toString());
                }else
                    throw new JobFailureException("submitJobHive : Job no longer exists");
        
                // Submit an asynchronous request to execute the job.
                OperationFuture<Job, JobMetadata> submitJobAsOperationAsyncRequest =
                    jobControllerClient.submitJobAsOperationAsync(projectId, region, job);
        
                // Blocks until the operation completes; a job that fails on the cluster surfaces
                // as ExecutionException and leads to the false return below.
                Job response = submitJobAsOperationAsyncRequest.get();


                // Print output from Google Cloud Storage.
                Matcher matches =
                    Pattern.compile("gs://(.*?)/(.*)").matcher(response.getDriverOutputResourceUri());
                matches.matches();
        
                // Uses the default Storage instance, so credentials and project come from the
                // environment.
                Storage storage = StorageOptions.getDefaultInstance().getService();
                Blob blob =
                    storage.get(matches.group(1),
                                String.format("%s.000000000", matches.group(2)));
        
                // The blob bytes are decoded with the platform default charset.
                System.out.println(
                    String.format("Job finished successfully: %s", new String(blob.getContent())));

                    return true;
            } catch (ExecutionException e) {
                // Only ExecutionException is caught here; other exceptions propagate to process(),
                // where they become JobFailureException.
                e.printStackTrace();
                System.err.println(String.format("submitHiveJob: %s ", e.getMessage()));
                return false;
            }
        }
}
