/*
 * Writes workflow status, and reads workflows and their steps for a tree view, dashboard counts
 * and a search. Enabling and disabling set the status of a workflow's steps first and then of the
 * workflow itself, reporting failure through the returned MethodResponse rather than an exception.
 * The eight count methods share one shape. Each picks the unfiltered SQL or the market-filtered
 * form, binds :market only in the filtered case, and turns each (key, count) row into a pair of
 * strings under fixed headers. The search appends one condition per filled field and binds its
 * values by name.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.common.exception.WorkflowException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.model.JsonTree;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.db.workflow.entity.Workflow;
import com.quatalix.edp.db.workflow.entity.WorkflowSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Native SQL over the workflow and workflow_step tables through the injected persistence context.
 * Transactional itself: the repository's @Transactional does not reach fragment methods, and the
 * native UPDATEs need a transaction.
 */
@Transactional
public class WorkFlowCommonServiceImpl implements WorkFlowCommonService {

	/**
	 * Container-managed entity manager; every query and update in the class runs through it.
	 */
	@PersistenceContext
	private EntityManager em;

	public MethodResponse enableWorkflow(Workflow workflowDto) throws WorkflowException {

		// Unboxed to long, so a workflow whose id is null throws NullPointerException here,
		// outside the try, instead of returning a failure response.
		long workflowId = workflowDto.getId();

		String updateSteps = "UPDATE workflow_step set status=1" + " WHERE workflow_id= :workflowId";

		String updateWorkflow = "UPDATE workflow set status=1" + " WHERE Id= :workflowId";

		Query query = null;

		// Steps are set to 1 before the workflow row; any exception from either update is caught
		// below and reported through the response, so callers must check it instead of expecting a
		// throw.
		try {
			query = em.createNativeQuery(updateSteps);
			query.setParameter("workflowId", workflowId);
			query.executeUpdate();

			query = em.createNativeQuery(updateWorkflow);
			query.setParameter("workflowId", workflowId);
			query.executeUpdate();

		} catch (Exception ex) {

			// The same fixed message is returned whatever the cause of the failure.
			return new MethodResponse("Workflow has records in Flow Explorer and it can't be updated!");
		}

		return MethodResponse.SUCCESS;
	}

	public MethodResponse disableWorkflow(Workflow workflowDto) throws WorkflowException {

		// Same sequence as enableWorkflow with status 0; a null id fails here by unboxing.
		long workflowId = workflowDto.getId();

		String updateSteps = "UPDATE workflow_step set status=0" + " WHERE workflow_id= :workflowId";

		String updateWorkflow = "UPDATE workflow set status=0" + " WHERE Id= :workflowId";

		Query query = null;

		try {
			query = em.createNativeQuery(updateSteps);
			query.setParameter("workflowId", workflowId);
			query.executeUpdate();

			query = em.createNativeQuery(updateWorkflow);
			query.setParameter("workflowId", workflowId);
			query.executeUpdate();

		} catch (Exception ex) {

			return new MethodResponse("Workflow has records in Flow Explorer and it can't be updated!");
		}

		return MethodResponse.SUCCESS;
	}

	public JsonTree getAllWorkflowsTree() throws WorkflowException {

		JsonTree jsonTree = new JsonTree();

		ArrayList<JsonTree> children = new ArrayList<JsonTree>();

		jsonTree.setText("Workflows");
		jsonTree.setId("root");

		// Only the first 25 workflows by name become children; there is no paging.
		String select = "select * from workflow order by name limit 25";

		Query query = em.createNativeQuery(select, Workflow.class);
		List<Workflow> list = query.getResultList();

		// With no workflows setChildren is not called, so the root keeps whatever children value
		// JsonTree starts with.
		if (!list.isEmpty()) {

			for (Workflow data : list) {

				JsonTree jsonTreeChild = new JsonTree();

				// Node ids are the numeric workflow ids as text, so they cannot clash with the
				// root id "root".
				jsonTreeChild.setId(data.getId().toString());
				jsonTreeChild.setText(data.getName());
				jsonTreeChild.setLeaf(true);
				children.add(jsonTreeChild);
			}

			jsonTree.setChildren(children);
		}

		return jsonTree;

	}

	public void convertWorkflow(Workflow workflowDto) {

	}

	public JsonTable getCountByMarket(String market) {

		JsonTable table = new JsonTable();

		String[] headers = { "Market", "Count" };

		table.setHeader(headers);

		// Groups workflows by client and sorts by descending count; the "all" form counts every
		// row.
		String select = "select client as Market, count(*) as Count from workflow group by client ORDER by Count desc;";
		
		// Case-sensitive: "ALL" is taken as a client name, and a null market throws
		// NullPointerException here.
		if(!market.equals("all"))
			select= "select client as Market, count(*) as Count from workflow where client= :market group by client ORDER by Count desc;";
						

		List<String[]> body = new ArrayList<String[]>();

		Query query = em.createNativeQuery(select);
		// Must repeat the test above: :market is bound only when the SQL names it, since JPA
		// rejects a parameter the query lacks.
		if(!market.equals("all"))
			query.setParameter("market", market);

		// Each row is [key, count]; with no rows the body stays an empty list.
		List<Object[]> listResults = query.getResultList();

		if (!listResults.isEmpty()) {

			for (Object[] record : listResults) {

				// record[0] is null for the group of rows whose column is null; it is shown as "null".
				String key = String.valueOf(record[0]);
				// count(*) never yields null, so toString cannot fail here; a group of 12 rows
				// gives "12".
				String value = record[1].toString();

				body.add(new String[] { key, value });

			}

		}

		table.setBody(body);

		return table;

	}
	
	public JsonTable getCountBySource(String market) {

		JsonTable table = new JsonTable();

		String[] headers = { "Source", "Count" };

		table.setHeader(headers);

		// Counts workflows per source; the filtered form still filters on client, the column the
		// market value matches.
		String select = "select source as Source, count(*) as Count from workflow group by source ORDER by Count desc;";
		
		if(!market.equals("all"))
			select= "select source as Source, count(*) as Count from workflow where client= :market group by source ORDER by Count desc;";
						

		List<String[]> body = new ArrayList<String[]>();

		Query query = em.createNativeQuery(select);
		if(!market.equals("all"))
			query.setParameter("market", market);

		List<Object[]> listResults = query.getResultList();

		if (!listResults.isEmpty()) {

			for (Object[] record : listResults) {

				String key = String.valueOf(record[0]);
				String value = record[1].toString();

				body.add(new String[] { key, value });

			}

		}

		table.setBody(body);

		return table;

	}
	
	public JsonTable getCountByParallel(String market) {

		JsonTable table = new JsonTable();

		String[] headers = { "Parallel", "Count" };

		table.setHeader(headers);

		// Counts workflows per parallel value, filtered by client when a market is given; numeric
		// keys come out as text, such as "2".
		String select = "select parallel as Parallel, count(*) as Count from workflow group by parallel ORDER by Count desc;";
		
		if(!market.equals("all"))
			select= "select parallel as Parallel, count(*) as Count from workflow where client= :market group by parallel ORDER by Count desc;";
						

		List<String[]> body = new ArrayList<String[]>();

		Query query = em.createNativeQuery(select);
		if(!market.equals("all"))
			query.setParameter("market", market);

		List<Object[]> listResults = query.getResultList();

		if (!listResults.isEmpty()) {

			for (Object[] record : listResults) {

				String key = String.valueOf(record[0]);
				String value = record[1].toString();

				body.add(new String[] { key, value });

			}

		}

		table.setBody(body);

		return table;

	}
	
	public JsonTable getCountBySeverity(String market) {

		JsonTable table = new JsonTable();

		String[] headers = { "Severity", "Count" };

		table.setHeader(headers);

		// Counts workflows per severity, filtered by client when a market is given.
		String select = "select severity as Severity, count(*) as Count from workflow group by severity ORDER by Count desc;";
		
		if(!market.equals("all"))
			select= "select severity as Severity, count(*) as Count from workflow where client= :market group by severity ORDER by Count desc;";
						

		List<String[]> body = new ArrayList<String[]>();

		Query query = em.createNativeQuery(select);
		if(!market.equals("all"))
			query.setParameter("market", market);

		List<Object[]> listResults = query.getResultList();

		if (!listResults.isEmpty()) {

			for (Object[] record : listResults) {

				String key = String.valueOf(record[0]);
				String value = record[1].toString();

				body.add(new String[] { key, value });

			}

		}

		table.setBody(body);

		return table;

	}
	
	public JsonTable getCountByClusterProfile(String market) {

		JsonTable table = new JsonTable();

		String[] headers = { "Cluster Profile", "Count" };

		table.setHeader(headers);

		// Counts workflows per cluster_profile; the Profile alias only names the result column,
		// while the header shown is "Cluster Profile".
		String select = "select cluster_profile as Profile, count(*) as Count from workflow group by cluster_profile ORDER by Count desc;";
		
		if(!market.equals("all"))
			select= "select cluster_profile as Profile, count(*) as Count from workflow where client= :market group by cluster_profile ORDER by Count desc;";
						

		List<String[]> body = new ArrayList<String[]>();

		Query query = em.createNativeQuery(select);
		if(!market.equals("all"))
			query.setParameter("market", market);

		List<Object[]> listResults = query.getResultList();

		if (!listResults.isEmpty()) {

			for (Object[] record : listResults) {

				String key = String.valueOf(record[0]);
				String value = record[1].toString();

				body.add(new String[] { key, value });

			}

		}

		table.setBody(body);

		return table;

	}
	
	public JsonTable getCountByNumStages(String market) {

		JsonTable table = new JsonTable();

		String[] headers = { "Num Stages", "Count" };

		table.setHeader(headers);

		// Counts workflows per num_stages value, filtered by client when a market is given;
		// workflows with no num_stages land in a "null" row.
		String select = "select num_stages as NumStages, count(*) as Count from workflow group by num_stages ORDER by Count desc;";
		
		if(!market.equals("all"))
			select= "select num_stages as NumStages, count(*) as Count from workflow where client= :market group by num_stages ORDER by Count desc;";
						

		List<String[]> body = new ArrayList<String[]>();

		Query query = em.createNativeQuery(select);
		if(!market.equals("all"))
			query.setParameter("market", market);

		List<Object[]> listResults = query.getResultList();

		if (!listResults.isEmpty()) {

			for (Object[] record : listResults) {

				String key = String.valueOf(record[0]);
				String value = record[1].toString();

				body.add(new String[] { key, value });

			}

		}
		table.setBody(body);
		return table;

	}
		
	
	public JsonTable getCountByStage(String market) {

		JsonTable table = new JsonTable();

		String[] headers = { "Stage", "Count" };

		table.setHeader(headers);

		// Counts steps, not workflows, by step type; here the filter is the step's own market
		// column instead of client.
		String select = "select type as Type, count(*) as Count from workflow_step group by type ORDER by Count desc;";
		
		if(!market.equals("all"))
			select= "select type as Type, count(*) as Count from workflow_step where market= :market group by type ORDER by Count desc;";
						

		List<String[]> body = new ArrayList<String[]>();

		Query query = em.createNativeQuery(select);
		if(!market.equals("all"))
			query.setParameter("market", market);

		List<Object[]> listResults = query.getResultList();

		if (!listResults.isEmpty()) {

			for (Object[] record : listResults) {

				String key = String.valueOf(record[0]);
				String value = record[1].toString();

				// The four listed types are dropped after counting, by exact case-sensitive match:
				// rows START 10, LOAD 7 and END 10 leave only LOAD 7.
				if(!(key.equals("START") || key.equals("END") || 
					key.equals("CREATE_CLUSTER") || key.equals("DELETE_CLUSTER")))				
					body.add(new String[] { key, value });

			}

		}

		table.setBody(body);

		return table;

	}
	
	public JsonTable getCountByScript(String market) {

		JsonTable table = new JsonTable();

		String[] headers = { "Script", "Count" };

		table.setHeader(headers);

		// Counts steps per script, filtered by the step's market column when a market is given.
		String select = "select script as Script, count(*) as Count from workflow_step group by script ORDER by Count desc;";
		
		if(!market.equals("all"))
			select= "select script as Script, count(*) as Count from workflow_step where market= :market group by script ORDER by Count desc;";
						

		List<String[]> body = new ArrayList<String[]>();

		Query query = em.createNativeQuery(select);
		if(!market.equals("all"))
			query.setParameter("market", market);

		List<Object[]> listResults = query.getResultList();

		if (!listResults.isEmpty()) {

			for (Object[] record : listResults) {

				String key = String.valueOf(record[0]);
				String value = record[1].toString();

				// Drops groups with an empty or all-blank script; a null script became the text
				// "null" above and is kept.
				if(key.trim().length()!=0)
					body.add(new String[] { key, value });

			}

		}

		table.setBody(body);

		return table;

	}
	
	/**
	 * Returns every workflow matching all the filled fields, as Workflow entities, with no limit
	 * or order.
	 */
	public List<Workflow> search(WorkflowSearch search) {

		
		// The always-true 1=1 lets every optional condition start with " and ", whichever fields
		// are set.
		String select = "select * from workflow where 1=1 ";
		
		StringBuilder sb = new StringBuilder();
		
		// bound values for the named parameters used in the conditions
		Map<String, Object> params = new HashMap<String, Object>();
		
		// isBlank treats null, "" and whitespace alike, so such fields add no condition.
		if(!StringUtils.isBlank(search.getName())) {
			sb.append(" and name= :name ");
			params.put("name", search.getName());
		}
		if(!StringUtils.isBlank(search.getMarket())) {
			sb.append(" and client= :market ");
			params.put("market", search.getMarket());
		}
		if(!StringUtils.isBlank(search.getSource())) {
			sb.append(" and source= :source ");
			params.put("source", search.getSource());
		}
		
		if(!StringUtils.isBlank(search.getSeverity())) {
			sb.append(" and severity= :severity ");
			params.put("severity", search.getSeverity());
		}
		
		
		if(!StringUtils.isBlank(search.getStage())) {
			// The value is bound unchanged, so it matches as a pattern only through wildcards the
			// caller includes; "LOAD" alone matches only a stage_list equal to "LOAD".
			sb.append(" and stage_list like :stage ");
			params.put("stage", search.getStage());
		}
		
		if(!StringUtils.isBlank(search.getClusterProfile())) {
			sb.append(" and cluster_profile= :clusterProfile ");
			params.put("clusterProfile", search.getClusterProfile());
		}
		
		if(!StringUtils.isBlank(search.getSourceSchema())) {
			sb.append(" and src_schema= :sourceSchema ");
			params.put("sourceSchema", search.getSourceSchema());
		}
		
		if(!StringUtils.isBlank(search.getTargetSchema())) {
			sb.append(" and target_schema= :targetSchema ");
			params.put("targetSchema", search.getTargetSchema());
		}
		
		if(!StringUtils.isBlank(search.getSourceTable())) {
			sb.append(" and src_table= :sourceTable ");
			params.put("sourceTable", search.getSourceTable());
		}
		
		if(!StringUtils.isBlank(search.getTargetTable())) {
			sb.append(" and target_table= :targetTable ");
			params.put("targetTable", search.getTargetTable());
		}
		
		// Values of 0 or less mean no filter; a null numStages or parallel throws
		// NullPointerException when unboxed.
		if(search.getNumStages().intValue()>0)
			sb.append(" and num_stages="+search.getNumStages()+" ");
		
		if(search.getParallel().intValue()>0)
			sb.append(" and parallel="+search.getParallel()+" ");
						

		// Parameters are bound only after the SQL is final; each name in the map appears exactly
		// once in the conditions above.
		Query query = em.createNativeQuery(select+sb.toString(), Workflow.class);
		for (Map.Entry<String, Object> entry : params.entrySet())
			query.setParameter(entry.getKey(), entry.getValue());

		return query.getResultList();

	}

}
