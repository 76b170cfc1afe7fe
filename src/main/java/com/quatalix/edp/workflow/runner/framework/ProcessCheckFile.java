/*
 * Fails the task when a named file is absent from a GCS bucket, taking bucketName, projectId and
 * fileName from the task's properties rather than from the group. Missing settings and a missing
 * file both throw JobFailureException, the latter with a generic message.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.gcs.GcsBucketUtil;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import org.apache.commons.lang.StringUtils;

public class ProcessCheckFile extends ProcessBase {
    public ProcessCheckFile(WorkflowContext context) {
        super(context);
    }

    @Override
    public void process(ConfigTask task) throws Exception {
        GcsBucketUtil gcsBucketUtil = new GcsBucketUtil();
        String bucketName = (String)task.getProperties().get("bucketName");
        String projectId = (String)task.getProperties().get("projectId");
        String fileName = (String)task.getProperties().get("fileName");
        System.out.println("ProcessCheckFile - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
        if(StringUtils.isEmpty(bucketName) || StringUtils.isEmpty(projectId) || StringUtils.isEmpty(fileName)){
            System.err.println(String.format("ProcessCheckFile: %s ", "Provide proper bucketName, projectId, fileName"));
            throw new JobFailureException("ProcessCheckFile : Provide proper bucketName, projectId, fileName");
        }
        // Unlike ProcessArchive there is no mock check, so this lookup runs in mock mode too, and
        // any exception it raises propagates without being wrapped.
        if(!gcsBucketUtil.checkFileExits(bucketName,fileName,projectId)){
            throw new JobFailureException("ProcessCheckFile : Job failed");
        }
    }
}
