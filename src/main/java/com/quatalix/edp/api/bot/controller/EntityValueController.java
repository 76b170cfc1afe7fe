/*
 * Provides REST endpoints under /value to add, list, update and delete EntityValue records,
 * passing each request straight to EntityValueService. Every handler catches its own exceptions
 * and turns them into a FAIL ResponseWrapper whose message is the exception text. The HTTP status
 * is 200 in every case, so the wrapper status carries the real outcome. Timestamps are set in this
 * controller, not by the caller.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.EntityValue;
import com.quatalix.edp.api.bot.service.EntityValueService;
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
@RequestMapping("/value")
public class EntityValueController {

    /**
     * The only collaborator; handles saving, lookup by bot entity id and deletion.
     */
    @Autowired
    private EntityValueService entityValueService;

    /**
     * Both timestamps are replaced with the current time before the save, so whatever the client
     * sent for them is discarded. A null return from save yields FAIL with the message "failed to
     * save" and no data attached.
     */
    @RequestMapping(value = "/add",method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<EntityValue>> saveEntityValues(@RequestBody EntityValue entityValue) {
        ResponseWrapper<EntityValue> responseStatus = new ResponseWrapper<>();
        entityValue.setCreated(new Date());
        entityValue.setModified(new Date());
        try {
            EntityValue dbEntityValue= entityValueService.save(entityValue);
            if (dbEntityValue!=null){
                responseStatus.setData(dbEntityValue);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save entityValue sucessfully");
            }else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // The message is the exception's own text plus a trailing period, so an exception
            // without a message shows up as "null.".
            responseStatus.setMessage(e.getMessage()+ ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Looks values up by the owning entity's id and returns them as loaded, with no extra per-item
     * queries, unlike the dialog and intent finders.
     */
    @RequestMapping(value = "/find",method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<EntityValue>>> findByEntityId(@RequestParam("id") Long entityId) throws Exception {
        ResponseWrapper<List<EntityValue>> responseStatus = new ResponseWrapper<>();
        try{
            List<EntityValue> dbEntityValues=entityValueService.findByBotEntityId(entityId);
            // No matching values produces FAIL with "No data found." and leaves data unset, rather
            // than a SUCCESS with an empty list.
            if (!dbEntityValues.isEmpty()){
                responseStatus.setData(dbEntityValues);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("entityValue info");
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
     * Refreshes only modified; created and the id come from the request body unchanged, so the
     * body must carry them as they should be stored.
     */
    @RequestMapping(value = "/update",method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<EntityValue>> updateValue(@RequestBody EntityValue entityValue) {
        ResponseWrapper<EntityValue> responseStatus = new ResponseWrapper<>();
        try {
            entityValue.setModified(new Date());
            EntityValue dbEntityValue= entityValueService.save(entityValue);
            if (dbEntityValue!=null){
                responseStatus.setData(dbEntityValue);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update entityValue  sucessfully");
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
     * Any normal return from deleteById counts as success; the handler performs no existence check
     * of its own, and failures surface only through a caught exception.
     */
    @RequestMapping(value = "/delete/{id}",method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<EntityValue>> deleteValue(@PathVariable("id") final Long id) {
        ResponseWrapper<EntityValue> responseStatus = new ResponseWrapper<>();
        try {
            entityValueService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete EntityValue sucessfully");
        }catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

}
