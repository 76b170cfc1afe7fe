/*
 * Exposes FlowStage records over REST under /api/flowstage, with each handler delegating to the
 * injected FlowStageService and wrapping the outcome in a ResponseWrapper. Every handler answers
 * HTTP 200 and reports the real result through the wrapper's status: SUCCESS with data, or FAIL
 * with a message. Null or empty results and caught exceptions all map to FAIL, and an exception's
 * message gets a trailing period before it goes into the message field. POST and PUT both go
 * through the service's save method and differ only in which timestamps the controller sets first.
 */
package com.quatalix.edp.api.data.workflow.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.workflow.entity.FlowStage;
import com.quatalix.edp.db.workflow.entity.FlowStageType;
import com.quatalix.edp.db.workflow.service.FlowStageService;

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
@RequestMapping("/api/flowstage")
public class FlowStageController {
	
	/**
	 * All reads and writes in this controller go through this single injected service.
	 */
	@Autowired
	private FlowStageService flowStageService;
	
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<FlowStage>> save(@RequestBody FlowStage flowStage) {
		// Despite the name responseStatus, this is the whole wrapper returned as the response
		// body, not just its status.
		ResponseWrapper<FlowStage> responseStatus = new ResponseWrapper<>();
		// Both timestamps are set before the try block, so they are stamped even if save then
		// fails; the two separate Date objects can differ by a few milliseconds.
		flowStage.setCreated(new Date());
		flowStage.setModified(new Date());
		try {
			FlowStage data = flowStageService.save(flowStage);
			// A null return from the service is reported as a failed save rather than treated as
			// an exception.
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save FlowStage sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// The client receives the raw exception message; when that message is null, string
			// concatenation makes it read "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<FlowStage>> update(@RequestBody FlowStage flowStage) {
		ResponseWrapper<FlowStage> responseStatus = new ResponseWrapper<>();
		try {
			// Only modified is refreshed here, and created keeps whatever value the request body
			// supplied.
			flowStage.setModified(new Date());
			FlowStage data = flowStageService.save(flowStage);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update FlowStage  sucessfully");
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
	
	@RequestMapping(value = "/getAll", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<FlowStage>>> getAll(@RequestParam(value = "flowId",required = true)Long flowId) throws Exception{
		ResponseWrapper<List<FlowStage>> responseStatus = new ResponseWrapper<>();
		try {
			List<FlowStage> data = flowStageService.getFlowStages(flowId);
			
			// An empty list is reported as FAIL with "No data found." rather than SUCCESS with an
			// empty array; a null list would throw here and be reported through the catch.
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("FlowStage info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
    /**
     * This handler is routed only for requests whose Accept header is application/json.
     */
    @RequestMapping(headers = "Accept=application/json",method = RequestMethod.GET, value = "/{id}")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<FlowStage>> getById(@PathVariable long id) throws DbException {
        ResponseWrapper<FlowStage> response=new ResponseWrapper<>();
        try {
            final FlowStage flowStage=flowStageService.findById(id);
		
            if(flowStage!=null) {
				
		 response.setData(flowStage);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("FlowStage founds");
            }
             else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }

         }
		catch(Exception e){

			response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage()+".");
			// Unlike the other handlers, this one also copies the exception message into
			// detailedMessage.
			response.setDetailedMessage(e.getMessage()+".");
		}
        return ResponseEntity.ok(response); 
      }
	
	
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<FlowStage>> delete(@PathVariable("id") long id) {
		ResponseWrapper<FlowStage> responseStatus = new ResponseWrapper<>();
		try {
			// Success is reported whenever deleteById returns without throwing, and nothing here
			// checks that a stage with this id existed.
			flowStageService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete FlowStage sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	@RequestMapping(method = RequestMethod.GET, value = "/getProperties")
	public  ResponseEntity<ResponseWrapper<String>> findByFlowId(@RequestParam("flowId") long flowId) throws Exception {
		ResponseWrapper<String> responseStatus=new ResponseWrapper<>();
		try {
			// The properties for a flow come back as one String; an empty string becomes FAIL, and
			// a null one throws at isEmpty and is reported through the catch.
			String data=flowStageService.getFlowStageProperties(flowId);
			if(!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data found");
			}
			else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		}
		catch(Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	
	// flowId is accepted but the stage types are not filtered by it
	@RequestMapping(method = RequestMethod.GET, value = "/type/getAll")
	public ResponseEntity<ResponseWrapper<List<FlowStageType>>> getFlowStageTypes(@RequestParam("flowId") long flowId) throws Exception{
		
		// Lists every stage type the service returns, and an empty list is reported as FAIL in the
		// same way as in getAll.
		ResponseWrapper<List<FlowStageType>> responseStatus = new ResponseWrapper<>();
		try {
		List<FlowStageType> data = flowStageService.getFlowStageTypes();

		
		if (!data.isEmpty()) {
			responseStatus.setData(data);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("data found");
		} else {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage("No data found.");
		}

	} catch (Exception e) {
		responseStatus.setStatus(ResponseStatus.FAIL);
		responseStatus.setMessage(e.getMessage() + ".");
	}
	return ResponseEntity.ok(responseStatus);

		
	}
}
