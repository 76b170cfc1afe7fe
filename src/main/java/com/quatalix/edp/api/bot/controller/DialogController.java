/*
 * Exposes REST endpoints under /dialog to create, list, update and delete Dialog records, handing
 * persistence to DialogService. The find endpoint also calls ResponseService to attach each
 * dialog's responses before returning it. Every handler catches exceptions itself and reports the
 * outcome as a ResponseWrapper carrying a SUCCESS or FAIL status and a message. Each handler
 * returns it with HTTP 200 even on failure, so callers must read the wrapper status rather than
 * the HTTP code.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.Dialog;
import com.quatalix.edp.api.bot.entity.Response;
import com.quatalix.edp.api.bot.service.DialogService;
import com.quatalix.edp.api.bot.service.ResponseService;
import com.quatalix.edp.api.bot.util.ResponseStatus;
import com.quatalix.edp.api.bot.util.ResponseWrapper;

import java.util.ArrayList;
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
@RequestMapping("/dialog")
public class DialogController {

    /**
     * Used by all four handlers to save, query and delete Dialog rows.
     */
    @Autowired
    private DialogService dialogService;

    /**
     * Used only by the find handler, to load the responses that belong to each dialog.
     */
    @Autowired
    private ResponseService responseService;

    /**
     * Overwrites created and modified with the current time before saving, so client-supplied
     * timestamps are ignored. Two separate Date objects are built, so the two values can differ by
     * a millisecond. A null result from save is treated the same as a failure, giving a FAIL
     * status with no data.
     */
    @RequestMapping(value = "/add",method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<Dialog>> saveDialog(@RequestBody Dialog dialog) {
        ResponseWrapper<Dialog> responseStatus = new ResponseWrapper<>();
        dialog.setCreated(new Date());
        dialog.setModified(new Date());
        try {
            Dialog dbDialog= dialogService.save(dialog);
            if (dbDialog!=null){
                responseStatus.setData(dbDialog);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save dialog sucessfully");
            }else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // The exception text becomes the client message with a period appended; an exception
            // with no message produces the text "null.".
            responseStatus.setMessage(e.getMessage()+ ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Returns the dialogs of one skill, each with its responses loaded through a separate
     * ResponseService call. A skill with 3 dialogs therefore costs 1 + 3 = 4 service calls. Any
     * exception in the loop is caught below, so one failing lookup turns the whole reply into FAIL
     * with no data.
     */
    @RequestMapping(value = "/find",method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<Dialog>>> findBySkillId(@RequestParam("id") Long skillId) throws Exception {
        ResponseWrapper<List<Dialog>> responseStatus = new ResponseWrapper<>();
        // Ends up holding the same Dialog objects as dbDialogs in the same order, each now
        // carrying its responses; this list is what gets returned.
        List<Dialog> Dialogs = new ArrayList<>();
        try{
            List<Dialog> dbDialogs=dialogService.findBySkillId(skillId);
            for (Dialog dialog : dbDialogs) {
                List<Response> responses=responseService.findByDialogId(dialog.getId());
                dialog.setResponses(responses);
                Dialogs.add(dialog);
            }
            // An empty result is reported as FAIL with no data rather than SUCCESS with an empty
            // list, so it can be told apart from an exception only by the message text.
            if (!dbDialogs.isEmpty()){
                responseStatus.setData(Dialogs);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("dialog info");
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
     * Only modified is refreshed here; created, id and every other field go to save exactly as the
     * request body carries them.
     */
    @RequestMapping(value = "/update",method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<Dialog>> updateIntent(@RequestBody Dialog dialog) {
        ResponseWrapper<Dialog> responseStatus = new ResponseWrapper<>();
        try {
            dialog.setModified(new Date());
            Dialog dbDialog=dialogService.save(dialog);
            if (dbDialog!=null){
                responseStatus.setData(dbDialog);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update dialog  sucessfully");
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
     * SUCCESS is reported whenever deleteById returns normally; nothing here checks that a dialog
     * with this id existed first.
     */
    @RequestMapping(value = "/delete/{id}",method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<Dialog>> deleteIntent(@PathVariable("id") final Long id) {
        ResponseWrapper<Dialog> responseStatus = new ResponseWrapper<>();
        try {
            dialogService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete Dialog sucessfully");
        }catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
}
