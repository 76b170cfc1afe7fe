package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.ActivitySelector;
import com.quatalix.edp.db.workflow.entity.ActivityType;
import com.quatalix.edp.db.workflow.entity.FlowInstanceSelector;
import com.quatalix.edp.db.workflow.entity.FlowStage;
import com.quatalix.edp.db.workflow.entity.FlowStageType;

import java.util.List;

/**
 * Read queries over flow instances, stages, activities and their type tables, shared by several
 * repositories.
 */
public interface DataFlowCommonService {	
	
	public  List<FlowInstanceSelector>   getAllFlowInstances(Integer start, Integer limit, Long userId);
	
	// Raw List: the rows are FlowStageSelector (a stage with its step name), not FlowStage.
	public  List  getFlowStages(Long flowId);
	
	/**
	 * Returns the properties column of the first stage row (lowest id) of the given flow, or an
	 * empty string when the flow has no stage.
	 */
	public  String  getFlowStageProperties(long flowId);
	
	public  List<FlowStageType>   getFlowStageTypes();
	
	public  List<ActivitySelector>   getActivities();
	
	public  List<ActivityType>   getActivityTypes();
	
	
	
}
