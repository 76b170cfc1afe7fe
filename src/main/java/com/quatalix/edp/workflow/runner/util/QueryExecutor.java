package com.quatalix.edp.workflow.runner.util;

/**
 * Holder for query execution by a task; ProcessSqoop keeps one but runs its query through Sqoop.
 */
public class QueryExecutor {
}
