/*
 * Runs a workflow's configured tasks in list order, dispatching each by its TaskType to a
 * ProcessBase subclass that shares this instance's WorkflowContext. call() wraps each task in a
 * try/catch, records a FAILURE result on the first exception, stops the loop and returns the
 * context. runPipeline() lets exceptions propagate, and after each task it copies results out of
 * the context and then sets the context's list to null. ranTasks keeps a task name from running
 * twice on one Framework instance, and the TestContext only and skip lists filter which task types
 * run.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.workflow.runner.model.Config;
import com.quatalix.edp.workflow.runner.model.ConfigTask;
import com.quatalix.edp.workflow.runner.model.Environment;
import com.quatalix.edp.workflow.runner.model.TaskPair;
import com.quatalix.edp.workflow.runner.model.TaskType;
import com.quatalix.edp.workflow.runner.model.TestContext;
import com.quatalix.edp.workflow.runner.model.WorkflowResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class Framework implements Callable<WorkflowContext> {
    private Config config;
    private Environment env;
    private WorkflowContext context;
    /**
     * Names already handled by runTask on this instance; a later task with a duplicate name is not
     * run again.
     */
    private HashSet<String> ranTasks = new HashSet<>();
    private TestContext testContext;

    public Framework(Config config, Environment env,WorkflowContext context,TestContext testContext) {
        this.config = config;
        this.env = env;
        this.context = context;
        this.testContext = testContext;
    }

    /**
     * Returns the results gathered across all tasks, while the context's list is emptied to null
     * after each task; the first task that throws ends the method with that exception and no
     * further tasks run.
     */
    public List<WorkflowResult> runPipeline() throws Exception {
        HashMap<String, ConfigTask> taskMap = new HashMap<>();
        List<TaskPair> runDag = new ArrayList<>();
        List<WorkflowResult> results = new ArrayList<>();

        for (ConfigTask task : config.getTasks()) {
            task.setWorkflowName(context.getWfName());
            taskMap.put(task.getName(), task);
            if (task.getParents() != null) {
                for (String parent : task.getParents()) {
                    // taskMap fills in list order, so a parent listed after its child is not yet
                    // in the map and gives a null first element in the pair.
                    TaskPair pair = new TaskPair(taskMap.get(parent), taskMap.get(task.getName()));
                    runDag.add(pair);
                }
            }
            runTask(task);
            if (context.getResults() != null) {
                for (WorkflowResult result : context.getResults()) {
                    results.add(result);
                }
                // Setting the list to null after copying means each result is collected once
                // rather than again after every later task.
                context.setResults(null);
            }
        }
        return results;
    }

    /**
     * Unlike runPipeline, this never throws for a task failure: the failure is recorded on the
     * context and the context is returned.
     */
    @Override
    public WorkflowContext call() throws Exception {
            HashMap<String, ConfigTask> taskMap = new HashMap<>();
            List<TaskPair> runDag = new ArrayList<>();
            List<WorkflowResult> results = new ArrayList<>();
            for (ConfigTask task : config.getTasks()) {
                task.setWorkflowName(context.getWfName());
                taskMap.put(task.getName(), task);
                if (task.getParents() != null) {
                    for (String parent : task.getParents()) {
                        TaskPair pair = new TaskPair(taskMap.get(parent), taskMap.get(task.getName()));
                        runDag.add(pair);
                    }
                }
                try {
                    runTask(task);
                    if (context.getResults() != null) {
                        for (WorkflowResult result : context.getResults()) {
                            results.add(result);
                        }
                    }
                } catch (Exception e) {
                    // The failure result carries the task's type name and the exception message;
                    // the break stops every later task, so a workflow halts at its first failing
                    // task.
                    context.addResult("FAILURE",task.getWorkflowName(),task.getName(),task.getType().name(),e.getMessage());
                    e.printStackTrace();
                    System.out.println(context.getWfName() + " -- Failed!!");
                    break;
                }
            }
            return context;

    }

    /**
     * Example: only=[] and skip=[HIVE] runs every task except the HIVE ones.
     */
    private void runTask(ConfigTask task) throws Exception {
        // The else branch re-adds a name already in the set, which changes nothing; a repeated
        // name therefore runs only the first time.
        if (!ranTasks.contains(task.getName())) {
            ranTasks.add(task.getName());
            System.out.println(task.getName());
            // Run the task when neither only nor skip list is set, or when the only list is empty or holds its type and the skip list does not.
            if((testContext.getOnlyList().size() <= 0 && testContext.getSkipList().size() <= 0)){
                ProcessBase process = createProcess(task.getType());;
                // A null process means the type has no case in createProcess, so the task is
                // skipped but its name stays in ranTasks.
                if (process != null) {
                    process.process(task);
                }
            }else if((testContext.getOnlyList().size() <= 0 || testContext.getOnlyList().contains(task.getType())) && !testContext.getSkipList().contains(task.getType())) {
                ProcessBase process = createProcess(task.getType());;
                if (process != null) {
                    process.process(task);
                }
            }
        } else {
            ranTasks.add(task.getName());
        }
    }

    /**
     * Builds a new processor on every call, each given this Framework's context; any TaskType
     * value without a case returns null.
     */
    private ProcessBase createProcess(TaskType type) {
        switch (type) {
            case DPROC_CREATE:
                return new ProcessDprocCreate(context);
            case DPROC_DELETE:
                return new ProcessDprocDelete(context);
            case DPROC_SCRIPT:
                return new ProcessDprocScript(context);
            case SQOOP:
                return new ProcessSqoop(context);
            case HIVE:
                return new ProcessHive(context);
            case DQ:
                return new ProcessDq(context);
            case SPARK_SQL:
                return new ProcessSparkSql(context);
            case KAFKA:
                return new ProcessKafka(context);
            case SPARK:
                return new ProcessSpark(context);
            case PYSPARK:
                return new ProcessPyspark(context);
            case ARCHIVE:
                return new ProcessArchive(context);
            case TRIGGER:
                return new ProcessTrigger(context);
            case BQ:
                return new ProcessBq(context);
            case CHECK_FILE:
                return new ProcessCheckFile(context);
            case CREATE_FILE:
                return new ProcessCreateFile(context);
            case EMAIL:
                return new ProcessEmail(context);
            case DELETE_FILE:
                return new ProcessDeleteFile(context);
            case HTTP_REQUEST:
                return new ProcessHttpRequest(context);
            default:
                return null;
        }
    }
}
