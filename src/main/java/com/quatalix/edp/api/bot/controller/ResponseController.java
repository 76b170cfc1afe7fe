/*
 * Handles REST endpoints under /response for adding, listing by dialog, updating and deleting
 * Response records via ResponseService. Response here is the bot's entity class, separate from
 * Spring's ResponseEntity and the ResponseWrapper envelope. Each handler sets a SUCCESS or FAIL
 * status and a message on the wrapper, turning exceptions into FAIL. Every reply uses HTTP 200, so
 * outcome checks must rely on the wrapper's status.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.Response;
import com.quatalix.edp.api.bot.service.ResponseService;
import com.quatalix.edp.api.bot.util.ResponseStatus;
import com.quatalix.edp.api.bot.util.ResponseWrapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/response")
public class ResponseController {

    /**
     * The sole service here; also shared in spirit with DialogController, which calls the same
     * findByDialogId to embed responses in dialogs.
     */
    @Autowired
    private ResponseService responseService;


    /**
     * Stamps both created and modified with the current time, replacing any client values, before
     * saving. A null result from save gives FAIL with "failed to save" and no data.
     */
    @RequestMapping(value = "/add",method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<Response>> saveResponse(@RequestBody Response response) {
        ResponseWrapper<Response> responseStatus = new ResponseWrapper<>();
        response.setCreated(new Date());
        response.setModified(new Date());
        try {
            Response dbResponse= responseService.save(response);
            if (dbResponse!=null){
                responseStatus.setData(dbResponse);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save response sucessfully");
            }else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // The client sees the exception's message followed by a period; a message-less
            // exception yields "null.".
            responseStatus.setMessage(e.getMessage()+ ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Returns the responses of one dialog (dailogId) exactly as the service loads them, with no
     * per-item enrichment.
     */
    @RequestMapping(value = "/find",method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<Response>>> findByDialogId(@RequestParam("id") Long dailogId) throws Exception {
        ResponseWrapper<List<Response>> responseStatus = new ResponseWrapper<>();
        try{
            List<Response> dbResponses=responseService.findByDialogId(dailogId);
            // An empty list is reported as FAIL with "No data found." and no data, so it can be
            // told apart from an exception only by the message.
            if (!dbResponses.isEmpty()){
                responseStatus.setData(dbResponses);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("response info");
            }else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("No data found.");
            }
        }catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Sets only modified to now; created, id and all other fields are saved as they appear in the
     * request body.
     */
    @RequestMapping(value = "/update",method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<Response>> updateResponse(@RequestBody Response response) {
        ResponseWrapper<Response> responseStatus = new ResponseWrapper<>();
        try {
            response.setModified(new Date());
            Response dbResponse= responseService.save(response);
            if (dbResponse!=null){
                responseStatus.setData(dbResponse);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update response  sucessfully");
            }else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("Failed to Update");
            }
        }catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * SUCCESS means deleteById returned without throwing; this handler does not verify that a
     * response with this id was present.
     */
    @RequestMapping(value = "/delete/{id}",method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<Response>> deleteResponse(@PathVariable("id") final Long id) {
        ResponseWrapper<Response> responseStatus = new ResponseWrapper<>();
        try {
            responseService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete Response sucessfully");
        }catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
}
