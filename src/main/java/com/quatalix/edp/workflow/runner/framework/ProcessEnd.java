/*
 * Marks a workflow run as finished by moving the done bucket's sample.done object to a timestamped
 * name under done_files, using GcsBucketUtil. The new name is the config name plus the current
 * time. In mock test mode the move is skipped, but only after validation. A failed move is
 * reported as JobFailureException.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.gcs.GcsBucketUtil;
import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class ProcessEnd extends ProcessBase {

  public ProcessEnd(WorkflowContext wfContext) {
    super(wfContext);
  }


  @Override
  public void process(ConfigTask task) throws Exception {
    GcsBucketUtil gcsBucketUtil = new GcsBucketUtil();
    String projectId = getContext().getGroup().getProjectId();
    String targetPath = getContext().getEnv().getDoneBucket() + "/done_files/";
    String srcPath = getContext().getEnv().getDoneBucket() + "/sample.done";
    SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd-HHmm");
    // The yyyyMMdd-HHmm pattern has minute precision in local time, so two runs of the same config
    // within one minute produce the same target name.
    String runDate = f.format(new Date());

    targetPath = targetPath+getContext().getConfig().getName()+"-"+runDate+".done";

    // Both paths already contain literal suffixes here, even when the bucket is null, so in
    // practice only projectId can fail this check.
    if (StringUtils.isEmpty(projectId) || StringUtils.isEmpty(targetPath)
        || StringUtils.isEmpty(srcPath)) {
      System.err.println(String.format("ProcessEnd : %s ",
          "Provide proper projectId, targetPath and sourcePath"));
      throw new JobFailureException("ProcessEnd : Provide proper projectId, targetPath and sourcePath");
    }

    // Returning after the check means mock runs still require a project id.
    if (getContext().getTestContext().getIsMock()) {
      return;
    }

    try {
      gcsBucketUtil.moveFile(projectId, srcPath, targetPath);

    } catch (Exception e) {
      System.err.println(String.format("ProcessEnd : %s ", e.getMessage()));
      // Only the message is kept; the original exception is not chained as a cause.
      throw new JobFailureException(String.format("ProcessEnd : %s ", e.getMessage()));
    }
  }

}
