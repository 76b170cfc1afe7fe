/*
 * Holds per-workflow state shared by the task processors: the workflow name, config, environment,
 * data group, cluster settings, an optional cluster-name override, a run date and an ordered list
 * of task results. Processors read settings through the getters and append outcomes through
 * addResult, and ProcessSqoop also stores a ValidationInstance here when a task fails. The run
 * date is created on first read and then reused for later reads.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.db.dto.ValidationInstance;
import com.quatalix.edp.workflow.runner.model.ClusterConfig;
import com.quatalix.edp.workflow.runner.model.Config;
import com.quatalix.edp.workflow.runner.model.DataGroup;
import com.quatalix.edp.workflow.runner.model.Environment;
import com.quatalix.edp.workflow.runner.model.TestContext;
import com.quatalix.edp.workflow.runner.model.WorkflowResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jsoup.helper.StringUtil;

public class WorkflowContext {
    private String wfName;
    private Config config;
    private Environment env;
    private DataGroup group;
    private TestContext testContext;
    private ClusterConfig clusterConfig;
    /**
     * Starts empty so that the first getRunDate call generates a value.
     */
    private String runDate = "";
    /**
     * Stays null until set. ProcessSqoop calls length() on it, so it must be set before that task
     * runs.
     */
    private String clusterName;
    /**
     * Null until setIsValidate is called.
     */
    private Boolean isValidate;

    /**
     * Results are kept in the order addResult is called. getResults returns this live list, so
     * changes made by callers are seen here.
     */
    private ArrayList<WorkflowResult> results = new ArrayList<WorkflowResult>();
    private ValidationInstance validationInstance;

    public WorkflowContext(String wfName, Config config, Environment env, DataGroup group) {
        this.wfName = wfName;
        this.config = config;
        this.env = env;
        this.group = group;
    }

    public ValidationInstance getValidationInstance() {
        return validationInstance;
    }

    public void setValidationInstance(ValidationInstance validationInstance) {
        this.validationInstance = validationInstance;
    }

    public ArrayList<WorkflowResult> getResults() {
        return results;
    }

    public void setResults(ArrayList<WorkflowResult> results) {
        this.results = results;
    }

    public String getWfName() {
        return wfName;
    }

    public void setWfName(String wfName) {
        this.wfName = wfName;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Environment getEnv() {
        return env;
    }

    public void setEnv(Environment env) {
        this.env = env;
    }

    public TestContext getTestContext() {
        return testContext;
    }

    public void setTestContext(TestContext testContext) {
        this.testContext = testContext;
    }

    public ClusterConfig getClusterConfig() {
        return clusterConfig;
    }

    public void setClusterConfig(ClusterConfig clusterConfig) {
        this.clusterConfig = clusterConfig;
    }

    /**
     * When runDate is null, empty or whitespace, formats the current time as yyyyMMdd-HHmm (e.g.
     * 14:05 ends in "-1405"), stores it and prints it. Later calls return the stored value, so
     * every task on this context gets the same run date.
     */
    public String getRunDate() {
            if (StringUtil.isBlank(runDate)) {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd-HHmm");
                this.runDate = f.format(new Date());
                System.out.println(f.format(new Date()));
            }
            return runDate;
    }

    /**
     * Setting a blank value makes the next getRunDate call generate a new date.
     */
    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public Boolean getIsValidate() {
        return isValidate;
    }

    public void setIsValidate(Boolean validate) {
        isValidate = validate;
    }

    public DataGroup getGroup() {
        return group;
    }

    public void setGroup(DataGroup group) {
        this.group = group;
    }
    /**
     * Appends a new WorkflowResult without checking for duplicates, so a task reported twice
     * appears twice.
     */
    public void addResult(String status, String workflow, String task,String taskType,String details){
        results.add(new WorkflowResult(status,workflow,task,taskType,details));
    }
}
