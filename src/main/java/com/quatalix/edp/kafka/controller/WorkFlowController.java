/*
 * Turns a stored workflow into live objects on the managed platform. The workflow's topology is a
 * JSON array of steps. A first pass resolves the replicator's source and destination clusters from
 * TOPIC steps. A second pass, in array order, sends JDBC and S3 connector configs to Kafka Connect
 * and builds CREATE TABLE, CREATE STREAM and join statements that it posts to KSQL. The replicator
 * config is sent last, with both clusters' addresses added. Each remote response body is collected
 * in step order and returned. The other endpoints only read workflows and their parsed steps.
 */
package com.quatalix.edp.kafka.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.kafka.config.Config;
import com.quatalix.edp.kafka.entity.Cluster;
import com.quatalix.edp.kafka.entity.Workflow;
import com.quatalix.edp.kafka.entity.WorkflowStep;
import com.quatalix.edp.kafka.entity.WorkflowStepTypeEnum;
import com.quatalix.edp.kafka.service.ClusterService;
import com.quatalix.edp.kafka.service.WorkflowService;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RequestMapping(value = "/workflow")
@RestController
public class WorkFlowController {
	
	@Autowired
	private WorkflowService  workflowservice ;
	
	@Autowired
	private RestTemplate restClient;

	@Autowired
	private ClusterService clusterService;



	@Value("${edp.quatalix.url}")
	private String BaseUrl;
	
	/**
	 * GET /workflow/run?id=N executes the workflow with that id.
	 */
	@RequestMapping(value="/run",method = RequestMethod.GET )
	
    public ResponseEntity<ResponseWrapper<List<String>>> runWorkFlow(@RequestParam("id") long workflowId) throws Exception {
    	ResponseWrapper<List<String>> responseStatus = new ResponseWrapper<>();

    	List<String> connectors = new ArrayList<>();
        try {
        	Workflow wf = workflowservice.findById(workflowId);

			String steps  =wf.getTopology();

        	// The topology string must be a JSON array of WorkflowStep objects; a parse failure
        	// ends in the catch below.
        	WorkflowStep[] workflowsteps = new ObjectMapper().readValue(steps, WorkflowStep[].class);

			Cluster sourceCluster = null;
			Cluster destinationCluster = null;
			JSONObject replicatoreProperties = null;

			boolean hasReplicator = false;
			// The first pass only gathers facts: whether any REPLICATOR step exists, and which
			// clusters its TOPIC steps name.
			for (WorkflowStep step : workflowsteps) {
				if (step.getType().equals(WorkflowStepTypeEnum.REPLICATOR)) {
					hasReplicator = true;
				} else if (step.getType().equals(WorkflowStepTypeEnum.TOPIC)) {
					JSONObject topic = new JSONObject(step.getProperties());
					if (topic.has("clusterName")) {
						// TOPIC steps without a clusterName key leave both clusters unchanged. If
						// several later TOPIC steps name clusters, the last one in the array
						// becomes the destination.
						Cluster cluster = clusterService.findByName(topic.get("clusterName").toString());
						// the first step's topic names the source cluster, any later one the destination
						if (step.getSequenceNumber() == 1) {
							sourceCluster = cluster;
						} else {
							destinationCluster = cluster;
						}
					}
				}
			}
			// This check runs before any remote call, so a replicator that lacks either cluster
			// fails the run before anything is created.
			if (hasReplicator && (sourceCluster == null || destinationCluster == null)) {
				throw new IllegalStateException("Replicator source or destination cluster not found");
			}


            // The second pass creates objects in array order, and each response body is appended
            // to connectors, so the returned list follows step order.
            for (WorkflowStep step : workflowsteps) {

            	if (step.getType().equals(WorkflowStepTypeEnum.JDBC) || step.getType().equals(WorkflowStepTypeEnum.S3)) {

					JSONObject connectore = new JSONObject(step.getProperties());
                    String connectoreName =  connectore.get("name").toString();

                    // The step's properties, including their name key, become the PUT body to
                    // /connectors/{name}/config. Kafka Connect treats that as create-or-update for
                    // the connector of that name.
                    String createdConnector = createWorkFlow(connectore.toString(),connectoreName);

                    connectors.add(createdConnector);


				}else if (step.getType().equals(WorkflowStepTypeEnum.REPLICATOR)) {

					// The replicator step is only remembered here; if there are several, the last
					// one wins. It is sent after the loop so the cluster settings can be added
					// first.
					replicatoreProperties = new JSONObject(step.getProperties());

				}else if (step.getType().equals(WorkflowStepTypeEnum.TABLE)) {

					JSONObject table = new JSONObject(step.getProperties());
					JSONObject ksqlQuery = new JSONObject();

					StringBuilder query = new StringBuilder();

					 // Example: name orders, fields "id INT, amount DOUBLE", topic t, format JSON,
					 // key id give CREATE TABLE orders(id INT, amount
					 // DOUBLE)WITH(kafka_topic='t',value_format='JSON',key='id');
					 query.append("CREATE TABLE "+table.get("name").toString());
					query.append( '(' + table.get("fields").toString() + ')' );

					query.append("WITH(kafka_topic='"+ table.get("topic").toString() +"',"+"value_format='"+ table.get("format").toString() +"',"+"key='"+table.get("key")+"'"+')'+";");

					// The request body is a JSON object whose ksql member carries the statement.
					ksqlQuery.put("ksql",query);

					if (query != null ){
						String createdTable = executeKsqlQuery(ksqlQuery.toString());

						connectors.add(createdTable);
					}


				}else if (step.getType().equals(WorkflowStepTypeEnum.STREAM) ) {

					// STREAM steps with sequence number 5 are skipped entirely: nothing is created
					// and nothing is added to the list.
					if(step.getSequenceNumber() !=5){
						JSONObject stream = new JSONObject(step.getProperties());
						JSONObject ksqlQuery = new JSONObject();

						StringBuilder query = new StringBuilder();
						// Example: name clicks, fields "user VARCHAR", topic c, format JSON give
						// CREATE STREAM clicks(user
						// VARCHAR)WITH(kafka_topic='c',value_format='JSON');
						query.append("CREATE STREAM "+stream.get("name").toString());
						query.append( '(' + stream.get("fields").toString() + ')' );

						query.append("WITH(kafka_topic='"+ stream.get("topic").toString() +"',"+"value_format='"+ stream.get("format").toString() +"'"+')'+";");
						ksqlQuery.put("ksql",query);
						if (query != null ){
							String createdStream = executeKsqlQuery(ksqlQuery.toString());
							connectors.add(createdStream);
						}
					}


				}else if (step.getType().equals(WorkflowStepTypeEnum.JOIN)) {

					JSONObject process = new JSONObject(step.getProperties());
					JSONObject ksqlQuery = new JSONObject();

					StringBuilder query = new StringBuilder();

					// Only the exact, case-sensitive value "stream" produces a stream; any other
					// type value produces a table.
					if(process.get("type").toString().equals("stream")){
						query.append("CREATE STREAM "+process.get("name").toString());
					}
					else {
						query.append("CREATE TABLE "+process.get("name").toString());

					}

					// Example: name j, fields "a.id, b.v", from a, Jointype "LEFT JOIN", jointable
					// b and condition "a.id = b.id" give CREATE STREAM j AS SELECT a.id, b.v FROM
					// a LEFT JOIN b  ON a.id = b.id; with two spaces before ON. The property keys
					// are read exactly as written, including Jointype.
					query.append(" AS SELECT "+process.get("fields").toString());
					query.append(" FROM "+ process.get("from").toString() +" ");
					query.append(process.get("Jointype").toString()+" "+process.get("jointable").toString() +"  ON "+process.get("condition").toString()+";");
					ksqlQuery.put("ksql",query);

					if (query != null ){
						String CreatedProcess = executeKsqlQuery(ksqlQuery.toString());

						connectors.add(CreatedProcess);
					}
				}

			}

			// The properties are set only when a REPLICATOR step exists, and the earlier check
			// then guarantees that both clusters are non-null here.
			if(replicatoreProperties != null){
				String replicatoreName =  replicatoreProperties.get("name").toString();
				// The src.* and dest.* keys overwrite any values of the same name that the step
				// itself supplied.
				replicatoreProperties.put("src.kafka.bootstrap.servers", sourceCluster.getBootstrapServers());
				replicatoreProperties.put("src.kafka.client.id", sourceCluster.getId());
				replicatoreProperties.put("src.zookeeper.connect",sourceCluster.getZookeeperHost());
				replicatoreProperties.put("dest.kafka.bootstrap.servers",destinationCluster.getBootstrapServers());
				replicatoreProperties.put("dest.kafka.client.id", destinationCluster.getId());
				replicatoreProperties.put("dest.zookeeper.connect",destinationCluster.getZookeeperHost());


				String createdReplicatore = createWorkFlow(replicatoreProperties.toString(),replicatoreName);

				connectors.add(createdReplicatore);

			}


        	 if (workflowsteps != null) {
        		 responseStatus.setData(connectors);
        		 responseStatus.setStatus(ResponseStatus.SUCCESS);
        		 responseStatus.setMessage("created connectore sucessfully ");
        		 
        	 } else {
        		 responseStatus.setStatus(ResponseStatus.FAIL);;
        		 responseStatus.setMessage("fail");
        		 
        	 }
        } catch (Exception e) {
        	e.printStackTrace();
        	 responseStatus.setStatus(ResponseStatus.FAIL);
             responseStatus.setMessage(e.getMessage()+".");
        }
        
        // The HTTP status is always 200; success or failure is carried only inside the wrapper.
        return ResponseEntity.ok(responseStatus);
    
    
	}

	/**
	 * Creates or updates the named connector with a PUT of its JSON config and returns the raw
	 * response body. The name is placed into the URL path as given.
	 */
	public String createWorkFlow(String connector ,String connectoreName) {

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<String> requestBody = new HttpEntity<>(connector,headers );
		System.out.println(connector);
		return this.restClient.exchange(Config.getkConnectUrl()+"/connectors/"+connectoreName+"/config", HttpMethod.PUT,requestBody,String.class).getBody();
	}

	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Workflow>>> getAll() throws Exception {
		ResponseWrapper<List<Workflow>> responseStatus = new ResponseWrapper<>();
		try {
			List<Workflow> info = workflowservice.findAll();
			// An empty list is reported as FAIL with "No data found." rather than as an empty
			// success.
			if (!info.isEmpty()) {
				responseStatus.setData(info);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Workflow info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}


	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Workflow>>  getWorkFlow(@PathVariable("id") long workflowId) {
		ResponseWrapper<Workflow> responseStatus =new ResponseWrapper<>();
		// findById runs before the try, so anything it throws leaves the method instead of
		// becoming a FAIL response.
		Workflow info = workflowservice.findById(workflowId);
		try {
			
			responseStatus.setData(info);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Workflow Info");

		} catch (Exception e) {
			
			e.printStackTrace();
			responseStatus.setStatus(ResponseStatus.FAIL);;
			responseStatus.setMessage(e.getMessage()+".");
			
		}
		
		return ResponseEntity.ok(responseStatus);
	}
	@RequestMapping(value = "/getAllSteps", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<WorkflowStep[]>>  getAllworkflowSteps(@RequestParam("id") long workflowId) {
		ResponseWrapper<WorkflowStep[]> responseStatus =new ResponseWrapper<>();
		Workflow wf = workflowservice.findById(workflowId);


		// Both the lookup and getTopology run outside the try, so only the parsing failure below
		// is turned into a FAIL response.
		String steps  = wf.getTopology();



		try {
			WorkflowStep[] workflowsteps = new ObjectMapper().readValue(steps, WorkflowStep[].class);

			// When the array is null, SUCCESS is never set, and the wrapper keeps its default
			// values.
			if (workflowsteps !=null) {
				responseStatus.setData(workflowsteps);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Workflow Info");
				
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			responseStatus.setStatus(ResponseStatus.FAIL);;
			responseStatus.setMessage(e.getMessage()+".");
		}
		
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Posts the given JSON text to the KSQL /ksql endpoint at Config.ksqlUrl and returns the
	 * response body unparsed.
	 */
	public String executeKsqlQuery(Object query ) {

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<Object> requestBody = new HttpEntity<>(query,headers );
		System.out.println(query);
		return this.restClient.exchange(Config.ksqlUrl+"/ksql", HttpMethod.POST,requestBody,String.class).getBody();
	}

}
