package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.workflow.runner.model.ConfigTask;

/**
 * The Class ProcessBase.
 */
public abstract class ProcessBase {

	/**
	 * One context per workflow, shared by every process Framework creates for it.
	 */
	private WorkflowContext context;

	/**
	 * Instantiates a new process base.
	 *
	 * @param context the context
	 */
	public ProcessBase(WorkflowContext context) {
		this.context = context;
	}


	/**
	 * Gets the context.
	 *
	 * @return the context
	 */
	public WorkflowContext getContext() {
		return this.context;
	}

	/**
	 * Sets the context.
	 *
	 * @param context the new context
	 */
	public void setContext(WorkflowContext context) {
		// Replaces only this process's reference; other processes keep theirs.
		this.context = context;
	}

	/**
	 * Process.
	 *
	 * @param task the task
	 * @throws Exception the exception
	 */
	abstract public void process(ConfigTask task) throws Exception;
}
