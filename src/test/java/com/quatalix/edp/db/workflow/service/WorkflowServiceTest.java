/*
 * Saves workflows, flow instances and stages through the services on the context's H2 database. It
 * checks lookup by name, enabling, counts per market, search filters and reading a flow's stage
 * properties. The three workflows differ in client, source and stage count, so that each query has
 * rows it must match and rows it must skip.
 */
package com.quatalix.edp.db.workflow.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.db.workflow.entity.FlowInstance;
import com.quatalix.edp.db.workflow.entity.FlowStage;
import com.quatalix.edp.db.workflow.entity.Workflow;
import com.quatalix.edp.db.workflow.entity.WorkflowSearch;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** 018's workflow queries on H2: by name, the native counts and search, a stage's properties. */
@SpringBootTest(classes = EdpApplication.class)
class WorkflowServiceTest {

	@Autowired
	private WorkflowService1 workflowService;

	@Autowired
	private FlowInstanceService flowInstanceService;

	@Autowired
	private FlowStageService flowStageService;

	@Test
	void findsWorkflowsByNameCountsAndSearch() throws Exception {
		workflowService.save(workflow("orders_daily", "WF_EU", "WF_MYSQL", 3));
		workflowService.save(workflow("orders_weekly", "WF_EU", "WF_MYSQL", 5));
		// The null client here must show up as its own group in the count by market.
		workflowService.save(workflow("sales_load", null, "WF_DB2", 3));

		Workflow weekly = workflowService.findByName("orders_weekly");
		assertEquals("WF_EU", weekly.getClient());
		// enableWorkflow must return SUCCESS, and a fresh lookup must read status 1.
		assertEquals(MethodResponse.SUCCESS, workflowService.enableWorkflow(weekly));
		assertEquals(1, workflowService.findByName("orders_weekly").getStatus().intValue());

		JsonTable byMarket = workflowService.getCountByMarket("all");
		// Each row is an array of strings: column 0 is the client and column 1 is the count as
		// text. WF_EU has two workflows, so its count is "2".
		assertTrue(byMarket.getBody().stream().anyMatch(row -> "WF_EU".equals(row[0]) && "2".equals(row[1])));
		// The workflow without a client is counted under the text "null".
		assertTrue(byMarket.getBody().stream().anyMatch(row -> "null".equals(row[0])));

		WorkflowSearch search = new WorkflowSearch();
		search.setSource("WF_MYSQL");
		// Source WF_MYSQL matches orders_daily and orders_weekly. numStages 3 then leaves only
		// orders_daily, and sales_load has 3 stages but source WF_DB2.
		search.setNumStages(3);
		List<Workflow> found = workflowService.search(search);
		assertEquals(Arrays.asList("orders_daily"), Arrays.asList(found.get(0).getName()));
		assertEquals(1, found.size());
	}

	@Test
	void readsTheStagePropertiesOfAFlow() {
		FlowInstance flow = new FlowInstance();
		flow.setCreated(new Date());
		// The flow is saved first so it has the id that getFlowStageProperties is queried with.
		flow = flowInstanceService.save(flow);
		FlowStage stage = new FlowStage();
		stage.setFlow(flow);
		stage.setProperties("{\"rows\":\"10\"}");
		flowStageService.save(stage);

		assertTrue(flowStageService.getFlowStageProperties(flow.getId()).contains("rows"));
	}

	@Test
	void readsTheFirstStagePropertiesOfAFlowWithSeveralAndNoneOfAFlowWithout() {
		FlowInstance flow = new FlowInstance();
		flow.setCreated(new Date());
		flow = flowInstanceService.save(flow);
		for (String rows : new String[] {"10", "12"}) {
			FlowStage stage = new FlowStage();
			stage.setFlow(flow);
			stage.setProperties("{\"rows\":\"" + rows + "\"}");
			flowStageService.save(stage);
		}
		FlowInstance empty = new FlowInstance();
		empty.setCreated(new Date());
		empty = flowInstanceService.save(empty);

		// With two stages, the properties of the first one saved come back (rows 10), not those of
		// the second.
		assertEquals("{\"rows\":\"10\"}", flowStageService.getFlowStageProperties(flow.getId()));
		// A flow with no stage gives an empty string, not null.
		assertEquals("", flowStageService.getFlowStageProperties(empty.getId()));
	}

	/**
	 * Builds an unsaved workflow with its status left unset.
	 */
	private static Workflow workflow(String name, String client, String source, int stages) {
		Workflow workflow = new Workflow();
		workflow.setName(name);
		workflow.setClient(client);
		workflow.setSource(source);
		workflow.setNumStages(stages);
		workflow.setCreated(new Date());
		return workflow;
	}
}
