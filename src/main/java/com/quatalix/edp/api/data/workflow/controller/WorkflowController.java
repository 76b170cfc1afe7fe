/*
 * Exposes create, read, update, delete and state-change endpoints for Workflow records under
 * /api/workflow, each handing its input to the injected WorkflowService1 and wrapping the outcome
 * in a ResponseWrapper. Every handler returns HTTP 200, and success or failure travels in the
 * wrapper's status and message fields instead of the HTTP code. An exception thrown by a service
 * call is caught, and its message with a period appended becomes the failure message. The
 * controller keeps no state of its own beyond the service reference.
 */
package com.quatalix.edp.api.data.workflow.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.exception.WorkflowException;
import com.quatalix.edp.common.model.JsonTree;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.workflow.entity.Workflow;
import com.quatalix.edp.db.workflow.service.WorkflowService1;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/workflow")
public class WorkflowController {

    /**
     * One service instance shared by all handlers, set by Spring field injection, so it stays null
     * if the controller is built outside the container.
     */
    @Autowired
    private WorkflowService1 workflowService;

    /**
     * Creates a workflow from the JSON body: both timestamps are stamped here before the service
     * saves it, overwriting whatever the client sent, and a null result from the service is
     * reported as FAIL with no data.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<Workflow>> save(@RequestBody Workflow workflow) {
        ResponseWrapper<Workflow> responseStatus = new ResponseWrapper<>();
        workflow.setCreated(new Date());
        workflow.setModified(new Date());
        try {
            Workflow data = workflowService.save(workflow);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save Workflow sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }

        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // The exception text plus a period becomes the message, e.g. "Duplicate name" turns
            // into "Duplicate name."; an exception with no message yields "null." by string
            // concatenation.
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);

    }

    /**
     * Uses the same service save call as the create endpoint, but only the modified timestamp is
     * refreshed here; created is whatever the request body carried, since this path does not read
     * the stored record first.
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<Workflow>> update(@RequestBody Workflow workflow) {
        ResponseWrapper<Workflow> responseStatus = new ResponseWrapper<>();
        try {
            workflow.setModified(new Date());
            Workflow data = workflowService.save(workflow);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update Workflow  sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("Failed to Update");
            }

        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Looks up one workflow by the numeric path id; a null from the service means not found and
     * gives FAIL without data.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/get/{id}")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<Workflow>> getById(@PathVariable("id") long id)
            throws DbException {
        ResponseWrapper<Workflow> response = new ResponseWrapper<>();
        try {
            Workflow workflow = workflowService.findById(id);
            if (workflow != null) {
                response.setData(workflow);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Workflow founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            // On error the same text fills both message and detailedMessage, so a client reading
            // either field sees the exception message.
            response.setDetailedMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(response);
    }

    /**
     * Returns every workflow the service lists.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<ResponseWrapper<List<Workflow>>> getAllWorkflow()
            throws DbException {
        ResponseWrapper<List<Workflow>> response = new ResponseWrapper<>();
        try {
            List<Workflow> workflows = workflowService.findAll();
            // An empty list counts as failure, so a client gets FAIL and "Workflow not found" when
            // there are simply no workflows; a null list would throw here inside the try and also
            // come back as FAIL.
            if (!workflows.isEmpty()) {
                response.setData(workflows);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Workflow founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Workflow not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(response);
    }

    /**
     * Reports SUCCESS whenever deleteById returns without throwing; whether a record with that id
     * existed is not checked here.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<Workflow>> delete(@PathVariable("id") long id) {
        ResponseWrapper<Workflow> responseStatus = new ResponseWrapper<>();
        try {
            workflowService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete Workflow sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Hands the whole body to the service's enableWorkflow; success means only that no exception
     * was thrown, and the response carries no data.
     */
    @RequestMapping(headers = "Content-type=application/json", method = RequestMethod.POST, value = "/enable")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<Workflow>> enable_workflow(@RequestBody Workflow workflowDto) throws WorkflowException {
        ResponseWrapper<Workflow> responseStatus = new ResponseWrapper<>();
        try {
            workflowService.enableWorkflow(workflowDto);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete Workflow sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Same service call and response handling as the enable endpoint, with the body passed through
     * unchanged.
     */
    @RequestMapping(headers = "Content-type=application/json", method = RequestMethod.POST, value = "/run")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<Workflow>> run_workflow(@RequestBody Workflow workflowDto) throws WorkflowException {
        ResponseWrapper<Workflow> responseStatus = new ResponseWrapper<>();
        try {
            workflowService.enableWorkflow(workflowDto);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete Workflow sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Counterpart of the enable endpoint that calls disableWorkflow; as there, no data is returned
     * and any exception becomes a FAIL response.
     */
    @RequestMapping(headers = "Content-type=application/json", method = RequestMethod.POST, value = "/disable")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<Workflow>> disable_workflow(@RequestBody Workflow workflowDto) throws WorkflowException {
        ResponseWrapper<Workflow> responseStatus = new ResponseWrapper<>();
        try {
            workflowService.disableWorkflow(workflowDto);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete Workflow sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Finds a workflow by the required name query parameter; because the parameter is required,
     * Spring rejects a request lacking it before this method runs.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<Workflow>> getByName(@RequestParam("name") String name)
            throws DbException {
        ResponseWrapper<Workflow> response = new ResponseWrapper<>();
        try {
            Workflow workflow = workflowService.findByName(name);
            if (workflow != null) {
                response.setData(workflow);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("Workflow founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(response);
    }

    /**
     * Returns the service's tree of all workflows; unlike the list endpoint, only a null tree
     * counts as not found, so an empty tree is still reported as SUCCESS.
     */
    @RequestMapping(headers = "Accept=Application/Json", method = RequestMethod.GET, value = "/getTree")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<JsonTree>> get_workflow_details_tree() throws WorkflowException {
        ResponseWrapper<JsonTree> response = new ResponseWrapper<>();
        try {
            JsonTree tree = workflowService.getAllWorkflowsTree();
            if (tree != null) {
                response.setData(tree);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("tree founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("tree not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(response);
    }

}
