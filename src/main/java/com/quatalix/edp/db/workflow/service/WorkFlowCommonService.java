/*
 * Workflow operations shared with the workflow repository: switching a workflow on or off, listing
 * workflows as a tree, counting by a column, and searching.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.common.exception.WorkflowException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.model.JsonTree;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.db.workflow.entity.Workflow;
import com.quatalix.edp.db.workflow.entity.WorkflowSearch;

import java.util.List;

public interface WorkFlowCommonService {
	
	public   MethodResponse enableWorkflow(Workflow workflowDto) throws WorkflowException;
	
	public   MethodResponse disableWorkflow(Workflow workflowDto) throws WorkflowException;
	
	public    JsonTree getAllWorkflowsTree() throws WorkflowException;
	
	public    void convertWorkflow(Workflow workflowDto);
	
	/**
	 * The market argument is either the literal "all" for every row or a value that filters the
	 * counted rows; it must not be null.
	 */
	public  JsonTable getCountByMarket(String market);
	
	public  JsonTable getCountByStage(String market);
	
	public  JsonTable getCountBySeverity(String market);	
	
	public  JsonTable getCountByClusterProfile(String market);	
	
	public  JsonTable getCountByScript(String market);	
	
	public  JsonTable getCountBySource(String market);	
	
	public  JsonTable getCountByParallel(String market);	
	
	public  JsonTable getCountByNumStages(String market);
	
	/**
	 * Blank search fields and non-positive numeric fields add no condition.
	 */
	public  List<Workflow>  search(WorkflowSearch search);
}
