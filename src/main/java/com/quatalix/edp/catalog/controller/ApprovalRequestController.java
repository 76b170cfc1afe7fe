/*
 * Provides create, read, update and delete for ApprovalRequest records under
 * /api/glossary/approval, passing every storage call to the injected ApprovalRequestService. Each
 * handler fills a ResponseWrapper with optional data, a SUCCESS or FAIL status and a message.
 * Every exception is caught into that wrapper, so callers always get HTTP 200 and must read the
 * wrapper's status to tell success from failure. Create and update both call service.save and
 * differ here only in which timestamps the controller sets before the call.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.ApprovalRequest;
import com.quatalix.edp.db.datascience.service.ApprovalRequestService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handler return values are written as the response body, and every mapping below is relative to
 * the base path.
 */
@RestController
@RequestMapping("/api/glossary/approval")
public class ApprovalRequestController {

    /**
     * Injected by Spring into this field; concurrent requests share the one service instance.
     */
    @Autowired
    private ApprovalRequestService approvalRequestService;

    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<ApprovalRequest>> saveApprovalRequest(@RequestBody ApprovalRequest approvalRequest) {
        ResponseWrapper<ApprovalRequest> responseStatus = new ResponseWrapper<>();
        // insert data
        approvalRequest.setCreated(new Date());
        // Two separate new Date() calls are made, so created and modified can differ slightly.
        approvalRequest.setModified(new Date());
        try {
            ApprovalRequest data = approvalRequestService.save(approvalRequest);
            // A null from save gives FAIL with no data, which is separate from the exception path
            // below.
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save ApprovalRequest sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // When the exception has no message, string concatenation turns null into the text
            // "null.", which becomes the message.
            responseStatus.setMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(responseStatus);
    }

    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<ApprovalRequest>> updateApprovalRequest(@RequestBody ApprovalRequest approvalRequest) {
        ResponseWrapper<ApprovalRequest> responseStatus = new ResponseWrapper<>();
        try {
            // Only modified is stamped, so created keeps whatever value the request body carried.
            approvalRequest.setModified(new Date());
            ApprovalRequest data = approvalRequestService.save(approvalRequest);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update ApprovalRequest  sucessfully");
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

    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<ApprovalRequest>>> getApprovalRequest() throws Exception {
        ResponseWrapper<List<ApprovalRequest>> responseStatus = new ResponseWrapper<>();
        try {
            List<ApprovalRequest> dbApprovalRequests = approvalRequestService.findAll();
            // An empty list is reported as FAIL with "No data found." instead of SUCCESS with an
            // empty list.
            if (!dbApprovalRequests.isEmpty()) {
                responseStatus.setData(dbApprovalRequests);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("ApprovalRequest info");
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
     * Matches only requests whose Accept header allows application/json. The id segment must
     * convert to a long, or Spring rejects the request before this method runs.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.GET, headers = "Accept=application/json")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<ApprovalRequest>> getApprovalRequestById(@PathVariable long id) throws DbException {
        ResponseWrapper<ApprovalRequest> response = new ResponseWrapper<>();
        try {
            ApprovalRequest ApprovalRequest = approvalRequestService.findById(id);
            if (ApprovalRequest != null) {
                response.setData(ApprovalRequest);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("ApprovalRequest founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            // This handler also fills detailedMessage with the same text as message; the other
            // handlers leave it unset.
            response.setDetailedMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(response);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<ApprovalRequest>> deleteApprovalRequest(@PathVariable("id") long id) {
        ResponseWrapper<ApprovalRequest> responseStatus = new ResponseWrapper<>();
        try {
            // Success is reported whenever deleteById returns without throwing, and the wrapper
            // carries no data.
            approvalRequestService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete ApprovalRequest sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

}
