/*
 * Read-only lookups for flow instances, flow stages and activities, each built as one query on the
 * injected EntityManager with no other shared state. Native SQL rows are mapped straight onto
 * selector entity classes. Besides the base columns, these carry a joined name: the workflow type
 * and name, the step name or the activity type name. The two type lists use JPQL over mapped
 * entities, ordered by id. Only getAllFlowInstances pages its result; the activity list is cut to
 * the newest 25 inside the SQL itself.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.ActivitySelector;
import com.quatalix.edp.db.workflow.entity.ActivityType;
import com.quatalix.edp.db.workflow.entity.FlowInstanceSelector;
import com.quatalix.edp.db.workflow.entity.FlowStageType;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

public class DataFlowCommonServiceImpl implements DataFlowCommonService {

	/**
	 * Container-managed entity manager shared by every query in the class.
	 */
	@PersistenceContext
	private EntityManager em;
	
	public List<FlowInstanceSelector>  getAllFlowInstances(Integer start, Integer limit, Long userId)
	{
		
		// Newest instances (paged by start and limit, 25 by default) of workflows whose member
		// matches the given user, with the workflow's type and name joined in.
		String select="select fi.id, fi.created, fi.modified, fi.created_day, fi.num_records, fi.data_size, fi.status,"
				+ " fi.stage_name, fi.source, fi.workflow_id, w.type, w.name workflow from flow_instance fi, workflow w "
				+ "where fi.workflow_id = w.id and w.member="+userId+" order by fi.created desc";
		
		Query query =em.createNativeQuery(select,FlowInstanceSelector.class);
		// Offsets into the newest-first list: start 50 with limit 25 returns rows 51 to 75.
		query.setFirstResult(start != null ? start : 0);
		query.setMaxResults(limit != null ? limit : 25);
		
		return query.getResultList();
	}
	
	public List  getFlowStages(Long flowId)
	{
		
		String select="select fs.id, fs.flow_id, fs.type, fs.created, fs.modified, "
				+ " fs.data_location, fs.file_name, fs.error_file, fs.folder,"
				+ " fs.data_store_id, fs.num_records, fs.data_size, fs.status, fs.status_code,"
				+ " fs.workflow_stage_id,  ws.name workflow_stage_name "
				+ " from flow_stage fs, workflow_step ws "
				+ " where fs.workflow_stage_id = ws.id and fs.flow_id = :flowId";
		
		// Inner join, so a stage whose workflow_stage_id matches no workflow_step row is left out
		// of the list.
		Query query =em.createNativeQuery(select,FlowStageSelector.class);
		query.setParameter("flowId", flowId);
		
		return query.getResultList();
	}
	
	
	public   String  getFlowStageProperties(long flowId)
	{
		String select="select properties from flow_stage where flow_id= :flowId order by id";
		
		Query query =em.createNativeQuery(select);
		query.setParameter("flowId", flowId);
		
		// The first stage (lowest id) of the flow gives the properties; a flow with no stage gives
		// an empty string.
		List<String> properties =query.setMaxResults(1).getResultList();	
		
		return properties.isEmpty() ? "" : properties.get(0); 
	}
	
	
	public  List<FlowStageType>   getFlowStageTypes()
	{
		String select="select t from FlowStageType t order by t.id asc ";
		Query query =em.createQuery(select);
		return query.getResultList();
		
	}
	@Override
	public List<ActivitySelector> getActivities() {
		// The join drops activities whose type has no activity_type row, and the SQL LIMIT keeps
		// only the 25 newest.
		String select="select a.id, a.created, a.type, t.name type_name,  a.app,"
				+ " a.title, a.created_day, a.event1, a.event2, a.event3"
				+ "  from activity a, activity_type t  where a.type = t.id order by a.created desc limit 25";
		
		Query query =em.createNativeQuery(select,ActivitySelector.class);
				
		return query.getResultList();
	}
	@Override
	public List<ActivityType> getActivityTypes() {
		String select="select t from ActivityType t order by t.id asc ";
		Query query =em.createQuery(select);
		return query.getResultList();
		
	}
	
	
	
	
}
