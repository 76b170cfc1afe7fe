/*
 * A ProcessBase task handler, built on the shared WorkflowContext, whose process step takes one
 * ConfigTask of the workflow.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.workflow.runner.model.ConfigTask;

public class ProcessTrigger extends ProcessBase  {
    public ProcessTrigger(WorkflowContext context){
        super(context);
    }

    /**
     * Fails with NullPointerException when the task has no properties map.
     */
    @Override
    public void process(ConfigTask task) throws Exception {
        // Reads the workflow name from the task's "workflow" property.
        String wfName = task.getProperties().get("workflow");
        String configfile="/Users/devuser/astro/dags/wftest/config.yaml";
        String envfile="/Users/devuser/astro/dags/wftest/environment.yaml";
    }
}
