/*
 * Deletes a Dataproc cluster and waits for the long-running delete to finish. Region and project
 * come from the context's group and the cluster name from the workflow config, not from the task,
 * and the client targets the regional endpoint built from the region.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.google.api.gax.longrunning.OperationFuture;
import com.google.cloud.dataproc.v1.ClusterControllerClient;
import com.google.cloud.dataproc.v1.ClusterControllerSettings;
import com.google.cloud.dataproc.v1.ClusterOperationMetadata;
import com.google.protobuf.Empty;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import java.util.concurrent.ExecutionException;

import org.apache.commons.lang.StringUtils;

public class ProcessDprocDelete extends ProcessBase {
    public ProcessDprocDelete(WorkflowContext context) {
        super(context);
    }
    @Override
    public void process(ConfigTask task) throws Exception {
        String region = getContext().getGroup().getRegion();
        String projectId = getContext().getGroup().getProjectId();
        String clusterName = getContext().getConfig().getClusterName();
        // Example: region us-central1 gives us-central1-dataproc.googleapis.com:443. The endpoint
        // is built before validation, so an empty region produces a malformed endpoint that is
        // never used because the check below throws.
        String myEndpoint = String.format("%s-dataproc.googleapis.com:443", region);
        System.out.println("ProcessDprocDelete - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
        if(StringUtils.isEmpty(region) || StringUtils.isEmpty(projectId) || StringUtils.isEmpty(clusterName)){
            System.err.println(String.format("ProcessDprocDelete : %s ", "Provide proper region, projectId and clusterName"));
            throw new JobFailureException("ProcessDprocDelete : Provide proper region, projectId and clusterName");
        }

        ClusterControllerSettings clusterControllerSettings =
                ClusterControllerSettings.newBuilder().setEndpoint(myEndpoint).build();
        // try-with-resources closes the client once the wait ends, including when the delete
        // fails.
        try (ClusterControllerClient clusterControllerClient =
                     ClusterControllerClient.create(clusterControllerSettings)) {
            OperationFuture<Empty, ClusterOperationMetadata> deleteClusterAsyncRequest =
                    clusterControllerClient.deleteClusterAsync(projectId, region, clusterName);
            // get() blocks until the operation completes; a failed delete surfaces as
            // ExecutionException and is rewrapped below, while other exceptions such as
            // interruption propagate as they are.
            deleteClusterAsyncRequest.get();
            System.out.println(String.format("Cluster \"%s\" successfully deleted.", clusterName));
            System.out.printf("Cluster deleted successfully: %s",clusterName);
        } catch (ExecutionException e) {
            System.err.println(String.format("ProcessDprocDelete : %s ", e.getMessage()));
            throw new JobFailureException(String.format("ProcessDprocDelete : %s ", e.getMessage()));
        }
    }
}
