/*
 * Moves a GCS folder from the task's src_path to its target_path within the group's project
 * through GcsBucketUtil, after checking that all three values are non-empty.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.gcs.GcsBucketUtil;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import org.apache.commons.lang.StringUtils;

public class ProcessArchive extends ProcessBase {
    public ProcessArchive(WorkflowContext context) {
        super(context);
    }
    @Override
    public void process(ConfigTask task) throws JobFailureException {
        GcsBucketUtil gcsBucketUtil = new GcsBucketUtil();
        String projectId = getContext().getGroup().getProjectId();
        String targetPath = (String)task.getProperties().get("target_path");
        String srcPath = (String)task.getProperties().get("src_path");
        System.out.println("ProcessArchive - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
        if(StringUtils.isEmpty(projectId) || StringUtils.isEmpty(targetPath) || StringUtils.isEmpty(srcPath)){
            System.err.println(String.format("ProcessArchive : %s ", "Provide proper projectId, targetPath and sourcePath"));
            throw new JobFailureException("ProcessArchive : Provide proper projectId, targetPath and sourcePath");
        }
        // Validation runs before the mock check, so a mock run still fails on missing settings but
        // performs no move.
        if(getContext().getTestContext().getIsMock()){
            return;
        }
        try {
            gcsBucketUtil.moveFolder(projectId,srcPath,targetPath);
        }catch (Exception e){
            System.err.println(String.format("ProcessArchive : %s ", e.getMessage()));
            // Any move error is rethrown as a JobFailureException built from the message alone, so
            // the original cause and stack trace are not attached.
            throw new JobFailureException(String.format("ProcessArchive : %s ", e.getMessage()));
        }
    }
}
