/*
 * Writes the task's data string as a file into a GCS bucket through GcsBucketUtil, with bucket,
 * project, file name and content all taken from the task's properties. Each value must be
 * non-empty, and storage errors are rewrapped as JobFailureException with a ProcessCreateFile
 * prefix.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.gcs.GcsBucketUtil;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import org.apache.commons.lang.StringUtils;

public class ProcessCreateFile extends ProcessBase {
    public ProcessCreateFile(WorkflowContext context) {
        super(context);
    }
    @Override
    public void process(ConfigTask task) throws Exception {
        GcsBucketUtil gcsBucketUtil = new GcsBucketUtil();
        String bucketName = (String)task.getProperties().get("bucketName");
        String projectId = (String)task.getProperties().get("projectId");
        String fileName = (String)task.getProperties().get("fileName");
        String data = (String)task.getProperties().get("data");
        // The bytes use the platform default charset of String.getBytes(); null data needs this
        // guard because the emptiness check only comes afterwards.
        byte[] fileContent = data == null ? null : data.getBytes();
        System.out.println("ProcessCreateFile - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
        if(StringUtils.isEmpty(bucketName) || StringUtils.isEmpty(projectId) || StringUtils.isEmpty(fileName) || StringUtils.isEmpty(data)){
            System.err.println(String.format("ProcessCreateFile: %s ", "Provide proper bucketName, projectId, fileName and data"));
            throw new JobFailureException("ProcessCreateFile : Provide proper bucketName, projectId, fileName and data");
        }
        try {
            // The argument order is bucket, fileName, content, projectId.
            gcsBucketUtil.createFile(bucketName,fileName,fileContent,projectId);
        }catch (Exception e){
            System.err.println(String.format("ProcessCreateFile : %s ", e.getMessage()));
            throw new JobFailureException(String.format("ProcessCreateFile : %s ", e.getMessage()));
        }
    }
}
