/*
 * Runs one Sqoop import task on a Dataproc cluster and records how it went on the shared
 * WorkflowContext. process reads task properties and context settings and resolves parameters in
 * the target path and query. It reads connection credentials from a Secret Manager secret as JSON
 * and builds the Sqoop argument list according to the connection's name prefix. It then creates
 * the cluster, clears the old output folder and hands the arguments and jars to submitJobSqoop,
 * which submits a Hadoop job with the Sqoop main class, waits for it and prints the first driver
 * output object. A SUCCESS result with elapsed seconds, or a FAILURE result with the error
 * message, is appended to the context.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.gax.longrunning.OperationFuture;
import com.google.cloud.dataproc.v1.HadoopJob;
import com.google.cloud.dataproc.v1.Job;
import com.google.cloud.dataproc.v1.JobControllerClient;
import com.google.cloud.dataproc.v1.JobControllerSettings;
import com.google.cloud.dataproc.v1.JobMetadata;
import com.google.cloud.dataproc.v1.JobPlacement;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.db.dto.ValidationInstance;
import com.quatalix.edp.gcs.GcsBucketUtil;
import com.quatalix.edp.workflow.runner.exception.InvalidQueryException;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;
import com.quatalix.edp.workflow.runner.util.AccessSecretVersion;
import com.quatalix.edp.workflow.runner.util.QueryExecutor;
import com.quatalix.edp.workflow.runner.util.SqlValidator;
import com.quatalix.edp.workflow.runner.util.Util;
import com.quatalix.edp.workflow.runner.validation.DataGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ProcessSqoop extends ProcessBase {
    /**
     * Used both to list the jar and certificate files shipped with the job and to delete the
     * previous output folder.
     */
    GcsBucketUtil gcsBucketUtil = new GcsBucketUtil();
    QueryExecutor queryExecutor = new QueryExecutor();

    public ProcessSqoop(WorkflowContext context) {
        super(context);
    }

    /**
     * Splits on each single space, so interior runs of spaces give empty entries, e.g. "a  b"
     * yields ["a", "", "b"].
     */
    public ArrayList<String> stringToList(String s) {
        return new ArrayList<>(Arrays.asList(s.split(" ")));
    }

    /**
     * Returns false only when waiting on the submitted operation throws ExecutionException. Blank
     * project, region or cluster throws JobFailureException, and any other failure propagates to
     * the caller. Returns true after the driver output has been read and printed.
     */
    public boolean submitJobSqoop(String projectId, String region, String clusterName, List<String> args, List<String> jars) throws Exception {
        if (StringUtils.isEmpty(projectId) || StringUtils.isEmpty(region) || StringUtils.isEmpty(clusterName)) {
            System.err.println(String.format("submitJobSqoop : %s ", "Provide proper projectId, region and clusterName"));
            throw new JobFailureException("Provide proper projectId, region and clusterName");
        }
        // The client talks to the regional endpoint, e.g. region "us-central1" gives
        // "us-central1-dataproc.googleapis.com:443", and the same region is passed again on
        // submit.
        String myEndpoint = String.format("%s-dataproc.googleapis.com:443", region);
        JobControllerSettings jobControllerSettings = JobControllerSettings.newBuilder().setEndpoint(myEndpoint).build();
        // try-with-resources closes the client whether the job succeeds or throws.
        try (JobControllerClient jobControllerClient = JobControllerClient.create(jobControllerSettings)) {

            JobPlacement jobPlacement = JobPlacement.newBuilder().setClusterName(clusterName).build();

            HadoopJob.Builder sqoopBuilder = HadoopJob.newBuilder()
                    .setMainClass("org.apache.sqoop.Sqoop");
            // Arguments reach the Sqoop main class in list order, so the tool name the caller puts
            // first ("import") must stay at index 0.
            sqoopBuilder.addAllJarFileUris(jars);
            sqoopBuilder.addAllArgs(args);
            HadoopJob sqoopJob = sqoopBuilder.build();

            Job job = Job.newBuilder().setPlacement(jobPlacement).setHadoopJob(sqoopJob).build();
            if (job == null) {
                throw new JobFailureException("submitJobSqoop : Job no longer exists");
            }

            // args are left out of the log because they carry the connection password
            System.out.println(job.toBuilder().setHadoopJob(sqoopJob.toBuilder().clearArgs()).build().toString());
            OperationFuture<Job, JobMetadata> submitJobAsOperationAsyncRequest =
                    jobControllerClient.submitJobAsOperationAsync(projectId, region, job);
            // get() blocks until the job operation completes, and a failed job surfaces here as
            // ExecutionException.
            Job response = submitJobAsOperationAsyncRequest.get();

            // Splits the driver output URI into bucket (group 1) and object prefix (group 2).
            // matches() must run before group(), or group() throws IllegalStateException.
            Matcher matches = Pattern.compile("gs://(.*?)/(.*)").matcher(response.getDriverOutputResourceUri());
            matches.matches();

            Storage storage = StorageOptions.getDefaultInstance().getService();
            // Reads the object whose name is the prefix plus ".000000000", e.g. prefix
            // "x/driveroutput" gives "x/driveroutput.000000000".
            Blob blob =
                    storage.get(
                            matches.group(1), String.format("%s.000000000", matches.group(2)));

            System.out.println(
                    String.format(
                            "Job finished successfully: %s", new String(blob.getContent())));
        } catch (ExecutionException e) {
            System.err.println(String.format("submitJobSqoop : %s ", e.getMessage()));
            return false;
        }
        return true;
    }

    /**
     * Builds a ValidationInstance with fixed labels, source and target counts of 10, and source
     * and target data both produced by DataGenerator from the same query. process stores it on the
     * context only when the task fails.
     */
    public ValidationInstance getValidationInstance() throws DataSourceException {
        ValidationInstance validationInstance = new ValidationInstance();
        validationInstance.setCreated(new Date());
        validationInstance.setWorkflow("abc");
        validationInstance.setSource("test");
        validationInstance.setTarget("GCS");
        validationInstance.setSrcConnection("test");
        validationInstance.setTargetSchema("test");
        validationInstance.setTargetTable("test");
        validationInstance.setSrcQuery("srcQuery");
        validationInstance.setSrcData(DataGenerator.generateData("select * from edp_user_test.userrole"));
        validationInstance.setTargetData(DataGenerator.generateData("select * from edp_user_test.userrole"));
        validationInstance.setCreated(new Date());
        validationInstance.setSrcCount(10l);
        validationInstance.setTargetCount(10l);
        return validationInstance;
    }

    @Override
    public void process(ConfigTask task) throws Exception {
        try {
            // clusterName starts from the config and is overridden below by a non-empty cluster
            // name on the context.
            String projectId, region, clusterName = null;
            region = getContext().getGroup().getRegion();
            projectId = getContext().getGroup().getProjectId();
            String configBucket = getContext().getEnv().getConfigBucket().replace("gs://", "");
            String sqoopJarsFolder = getContext().getEnv().getSqoopJarsPath();
            String certsFolder =
                    getContext().getEnv().getCertsPath();
            clusterName = getContext().getConfig().getClusterName();

            // Each property lookup returns null if the task does not define that key.
            String query = task.getProperties().get("query");
            String targetDir = task.getProperties().get("target_path");
            String seperator = task.getProperties().get("seperator");
            String numMappers = task.getProperties().get("num_mappers");

            String splitBy = task.getProperties().get("split_by");
            String connection = task.getProperties().get("src_connection");
            String profile = task.getProperties().get("cluster_profile");

            System.out.println("ProcessSqoop - WorkflowName: " + getContext().getWfName() +
                    ",Task: " + task.getName());

            ProcessDprocCreate processDprocCreate = new ProcessDprocCreate(getContext());
            SqlValidator sqlValidator = new SqlValidator();
            HashMap<String, String> props = getContext().getConfig().getProperties();
            HashMap<String, String> envProps = getContext().getEnv().getProperties();
            // A non-empty context cluster name takes precedence over the config value. The context
            // value must be non-null here, because length() is called on it.
            if (getContext().getClusterName().length() > 0) {
                clusterName = getContext().getClusterName();
            }
            // Placeholders are resolved from config and environment properties before the path is
            // split, so the bucket name is the resolved one.
            targetDir = Util.replaceParams(targetDir, props, envProps);

            String[] pathParts = targetDir.replace("gs://", "").split("/");
            String bucketName = pathParts[0];

            //If targetDir contains "run_dt=`date +%Y%m%d-%H%M`" replace with getContext().getRunDate(), if empty it will be created
            if (targetDir.contains("run_dt=`date +%Y%m%d-%H%M`")) {
                targetDir = targetDir.replace("run_dt=`date +%Y%m%d-%H%M`", getContext().getRunDate());
            }

            String targetFolder = targetDir.replace("gs://", "").replace(bucketName + "/", "");
            // The DB2 branch appends certificate files to this same list, so they ship with the
            // job alongside the Sqoop jars.
            List<String> sqoopJarFiles = gcsBucketUtil.listFiles(projectId, configBucket, sqoopJarsFolder);

            //getting gcp secret data, and configuring remote url via secrets.
            String secretId = "astro-variables-" + connection;
            String versionId = "1";
            AccessSecretVersion accessSecretVersion = new AccessSecretVersion();
            String connectionJson = accessSecretVersion.accessSecretVersion(projectId, secretId, versionId);
            Connection conn = new ObjectMapper().readValue(connectionJson, Connection.class);

            long numRecords = 0;

            // Sqoop requires the tool name first and generic -D options before any tool-specific
            // options, so this order must be kept.
            ArrayList<String> arglist = new ArrayList<>();
            arglist.add("import");
            arglist.add("-Dmapreduce.job.user.classpath.first=true");
            arglist.add("-Dorg.apache.sqoop.splitter.allow_text_splitter=true");

            // The connection name prefix selects driver-specific options. A name matching no
            // prefix gets only the common options added after this chain.
            if (connection.startsWith("ORA")) {
                arglist.add("-Doracle.jdbc.timezoneAsRegion=false");
            } else if (connection.startsWith("DB2")) {

                // Certificate files from the certs folder are added to the job's jar URIs.
                List<String> db2Certs = gcsBucketUtil.listFiles(projectId, configBucket, certsFolder);
                for (String path : db2Certs) {
                    sqoopJarFiles.add(path);
                }

                arglist.add("-Ddb2.jcc.alternateUTF8Encoding=1");
                arglist.add("-Dorg.apache.sqoop.splitter.allow_text_splitter=true");
                arglist.add("-Ddb2.jcc.useCcsid420ShapedConverter=false");
                arglist.add("-Ddb2.jcc.charsetDecoderEncoder=3");
                arglist.add("-Dsun.jnu.encoding=UTF-8");
                arglist.add("-Dfile.encoding=UTF8");
                arglist.add("-Dclient.encoding.override=UTF-8");

                arglist.add("--driver=com.ibm.db2.jcc.DB2Driver");
                arglist.add("--username=" + conn.getUsername());

            } else if (connection.startsWith("MSSQL")) {
                arglist.add("--username=" + conn.getUsername());
                arglist.add("--password=" + conn.getPassword());
                arglist.add("--connection-manager=org.apache.sqoop.manager.SQLServerManager");
                arglist.add("--driver=net.sourceforge.jtds.jdbc.Driver");

            } else if (connection.startsWith("INFMX")) {
                arglist.add("--username=" + conn.getUsername());
                arglist.add("--password=" + conn.getPassword());
                arglist.add("--driver=com.informix.jdbc.IfxDriver");

            } else if (connection.startsWith("MYSQL")) {
                arglist.add("--username=" + conn.getUsername());
                arglist.add("--password=" + conn.getPassword());
                arglist.add("--driver=com.mysql.jdbc.Driver");

            }
            // These options are added for every connection type. The query is parameter-resolved,
            // while split-by and the separator are passed as given.
            arglist.add("--connect=" + conn.getConnectionUrl());
            arglist.add("--target-dir=" + targetDir);
            arglist.add("--split-by=" + splitBy);
            arglist.add("--query=" + Util.replaceParams(query, props, envProps));
            arglist.add("--fields-terminated-by=" + seperator);
            arglist.add("--as-textfile");
            arglist.add("--verbose");

            // The cluster is created from the profile before the job is submitted to it.
            processDprocCreate.createCluster(projectId, region, clusterName, profile);

            // Sqoop import fails if the target directory already exists, so the old output is
            // deleted first. Any deletion error is ignored, so the import still runs when there is
            // nothing to delete.
            if (targetDir != null) {
                try {
                    gcsBucketUtil.deleteBucketFolder(bucketName, projectId, targetFolder);
                } catch (Exception e) {
                }
            }
            // Only the job submission and wait are timed. Division truncates, e.g. 125400 ms gives
            // 125 seconds.
            Date start = new Date();
            // A false return becomes JobFailureException, which the generic handler below turns
            // into a FAILURE result.
            if (!submitJobSqoop(projectId, region, clusterName, arglist, sqoopJarFiles)) {
                throw new JobFailureException("Job failed",
                        task.getWorkflowName(),
                        task.getName(),
                        task.getType().name(),
                        getContext()
                );
            }
            Date end = new Date();
            long seconds = ((end.getTime() - start.getTime()) / 1000);

            getContext().addResult("SUCCESS",
                    task.getWorkflowName(),
                    task.getName(),
                    task.getType().name(),
                    "Time (Seconds): " + seconds);

        } catch (InvalidQueryException e) {
            // Query errors are rethrown with a prefix, without recording a result or a validation
            // instance.
            e.printStackTrace();
            System.err.println(String.format("ProcessSqoop : %s ", e.getMessage()));
            throw new InvalidQueryException(String.format("ProcessSqoop : %s ", e.getMessage()));
        } catch (Exception e) {
            // Every other failure, including the JobFailureException thrown above, sets a
            // validation instance and appends a FAILURE result carrying the message before being
            // rethrown as JobFailureException.
            e.printStackTrace();
            getContext().setValidationInstance(getValidationInstance());
            getContext().addResult("FAILURE",
                    task.getWorkflowName(),
                    task.getName(),
                    task.getType().name(),
                    e.getMessage());
            System.err.println(String.format("ProcessSqoop : %s ", e.getMessage()));
            throw new JobFailureException(e.getMessage(),
                    task.getWorkflowName(),
                    task.getName(),
                    task.getType().name(),
                    getContext());
        }
    }
}
