/*
 * Deletes one Cloud Storage object named by the task's own properties and fails the task with a
 * JobFailureException when a property is blank or the delete throws. Unlike ProcessDq,
 * ProcessEmail and ProcessHttpRequest, a successful delete adds no result to the context.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.gcs.GcsBucketUtil;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import org.apache.commons.lang.StringUtils;

/**
 * Deletes fileName from the bucket. Bucket and project come from the task properties.
 */
public class ProcessDeleteFile extends ProcessBase {
    public ProcessDeleteFile(WorkflowContext context) {
        super(context);
    }
    @Override
    public void process(ConfigTask task) throws Exception {
        GcsBucketUtil gcsBucketUtil = new GcsBucketUtil();
        // A task with no properties map fails here with NullPointerException before any validation
        // runs.
        String bucketName = task.getProperties().get("bucketName");
        String projectId = task.getProperties().get("projectId");
        String fileName = task.getProperties().get("fileName");
        System.out.println("ProcessDeleteFile - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
        // StringUtils.isEmpty is true for both null and "", so a missing key and an empty value
        // are rejected alike; a value of only spaces still passes.
        if(StringUtils.isEmpty(bucketName) || StringUtils.isEmpty(projectId) || StringUtils.isEmpty(fileName)){
            System.err.println(String.format("ProcessDeleteFile: %s ", "Provide proper bucketName, projectId and fileName"));
            throw new JobFailureException("ProcessDeleteFile : Provide proper bucketName, projectId and fileName");
        }
        try {
            // Any failure is rethrown with its message only.
            gcsBucketUtil.deleteFile(bucketName,fileName,projectId);
        }catch (Exception e){
            System.err.println(String.format("ProcessDeleteFile : %s ", e.getMessage()));
            // The thrown message wraps the cause's text, e.g. a cause message "boom" becomes
            // "ProcessDeleteFile : boom ".
            throw new JobFailureException(String.format("ProcessDeleteFile : %s ", e.getMessage()));
        }
    }
}
