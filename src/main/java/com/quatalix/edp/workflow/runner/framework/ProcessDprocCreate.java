/*
 * Works out the cluster name, region and project for a task and then makes sure a Dataproc cluster
 * of that name exists. The master and worker shapes come from an optional named profile, with
 * defaults for each missing entry. process validates its inputs and then calls createCluster.
 * ProcessSqoop also calls createCluster directly before it submits its job. The call blocks until
 * creation ends, and a mock test context skips every remote call.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.google.api.gax.longrunning.OperationFuture;
import com.google.api.gax.rpc.NotFoundException;
import com.google.cloud.dataproc.v1.Cluster;
import com.google.cloud.dataproc.v1.ClusterControllerClient;
import com.google.cloud.dataproc.v1.ClusterControllerSettings;
import com.google.cloud.dataproc.v1.ClusterOperationMetadata;
import com.google.cloud.dataproc.v1.InstanceGroupConfig;
import com.google.cloud.dataproc.v1.SoftwareConfig;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang.StringUtils;

/**
 * Creates the workflow's Dataproc cluster (DPROC_CREATE, and before the jobs of HIVE, SPARK,
 * SPARK_SQL and SQOOP) from a profile of the cluster-conf file; an existing cluster is reused.
 */
public class ProcessDprocCreate extends ProcessBase {

    public ProcessDprocCreate(WorkflowContext context) {
        super(context);
    }

    @Override
    public void process(ConfigTask task) throws Exception {
        // Region and project come from the workflow group, not from the task properties as in the
        // file tasks.
        String region = getContext().getGroup().getRegion();
        String projectId = getContext().getGroup().getProjectId();
        String clusterName = getContext().getConfig().getClusterName();
        String profile = task.getProperties() == null ? null : task.getProperties().get("cluster_profile");
        System.out.println("ProcessDprocCreate - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
        // A non-empty cluster name on the context overrides the config name: config "c1" with
        // context "" keeps "c1", and context "c2" gives "c2". A null context name is tolerated
        // here.
        if (getContext().getClusterName() != null && getContext().getClusterName().length() > 0) {
            clusterName = getContext().getClusterName();
        }
        if (StringUtils.isEmpty(region) || StringUtils.isEmpty(projectId) || StringUtils.isEmpty(clusterName)) {
            System.err.println(String.format("ProcessDprocCreate : %s ", "Provide proper region, projectId and clusterName"));
            throw new JobFailureException("ProcessDprocCreate : Provide proper region, projectId and clusterName");
        }
        createCluster(projectId, region, clusterName, profile);
    }

    /**
     * Mock runs create nothing.
     */
    public void createCluster(String projectId, String region, String clusterName, String profile) throws Exception {
        // A null TestContext counts as a real run.
        if (getContext().getTestContext() != null && getContext().getTestContext().getIsMock()) {
            return;
        }
        // The Dataproc API is regional, e.g. region "us-central1" gives
        // "us-central1-dataproc.googleapis.com:443".
        String myEndpoint = String.format("%s-dataproc.googleapis.com:443", region);
        ClusterControllerSettings settings = ClusterControllerSettings.newBuilder().setEndpoint(myEndpoint).build();
        try (ClusterControllerClient client = ClusterControllerClient.create(settings)) {
            try {
                // getCluster serves only as an existence probe. NotFoundException falls through to
                // creation, and any other API error leaves this method unwrapped, since only
                // ExecutionException is caught below.
                client.getCluster(projectId, region, clusterName);
                System.out.println(String.format("Cluster \"%s\" exists.", clusterName));
                return;
            } catch (NotFoundException e) {
                // created below
            }
            // With no cluster config, or no entries in the profile, profileSettings is null, and
            // every value() call below returns its default.
            Map<String, Object> profileSettings = getContext().getClusterConfig() == null ? null
                    : getContext().getClusterConfig().getProfile(profile);
            // The master is always one instance, and workers default to 2 with "n1-standard-4"
            // machines. num_workers goes through Integer.parseInt, so a non-numeric value throws
            // NumberFormatException, which is not wrapped.
            com.google.cloud.dataproc.v1.ClusterConfig.Builder config = com.google.cloud.dataproc.v1.ClusterConfig.newBuilder()
                    .setMasterConfig(InstanceGroupConfig.newBuilder().setNumInstances(1)
                            .setMachineTypeUri(value(profileSettings, "master_machine_type", "n1-standard-4")))
                    .setWorkerConfig(InstanceGroupConfig.newBuilder()
                            .setNumInstances(Integer.parseInt(value(profileSettings, "num_workers", "2")))
                            .setMachineTypeUri(value(profileSettings, "worker_machine_type", "n1-standard-4")));
            // The software config is sent only when the profile names an image version.
            if (profileSettings != null && profileSettings.get("image_version") != null) {
                config.setSoftwareConfig(SoftwareConfig.newBuilder().setImageVersion(String.valueOf(profileSettings.get("image_version"))));
            }
            Cluster cluster = Cluster.newBuilder().setClusterName(clusterName).setConfig(config).build();
            OperationFuture<Cluster, ClusterOperationMetadata> request = client.createClusterAsync(projectId, region, cluster);
            // Blocks until the long-running create operation finishes; a failed creation arrives
            // as ExecutionException and is rethrown as JobFailureException.
            Cluster response = request.get();
            System.out.println(String.format("Cluster created successfully: %s", response.getClusterName()));
        } catch (ExecutionException e) {
            System.err.println(String.format("ProcessDprocCreate : %s ", e.getMessage()));
            throw new JobFailureException(String.format("ProcessDprocCreate : %s ", e.getMessage()));
        }
    }

    /**
     * Profile values are turned into strings, so a numeric entry such as 4 becomes "4" before
     * parsing.
     */
    private static String value(Map<String, Object> profile, String key, String defaultValue) {
        Object v = profile == null ? null : profile.get(key);
        return v == null ? defaultValue : String.valueOf(v);
    }
}
