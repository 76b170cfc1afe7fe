/*
 * Checked exception that task processors throw to report a failed job. One constructor also
 * appends a FAIL WorkflowResult to the given context's result list while the exception is being
 * built.
 */
package com.quatalix.edp.workflow.runner.exception;

import com.quatalix.edp.workflow.runner.framework.WorkflowContext;
import com.quatalix.edp.workflow.runner.model.WorkflowResult;

public class JobFailureException extends Exception {
    private static final long serialVersionUID = 1L;

    public JobFailureException() {
        super();
    }

    /**
     * Requires a non-null context with a non-null results list, because the add runs inside the
     * constructor; throwing the exception is still left to the caller.
     */
    public JobFailureException(final String message,String workflowName,String taskName,String taskType,WorkflowContext context) {
        super(message);
        WorkflowResult wr = new WorkflowResult("FAIL",workflowName,taskName,taskType,message);
        context.getResults().add(wr);
    }

    public JobFailureException(final String message) {
        super(message);
    }

    public JobFailureException(final Throwable throwable) {
        super(throwable);
    }

    public JobFailureException(final String message, final Throwable throwable) {
        super(message, throwable);
    }
}
