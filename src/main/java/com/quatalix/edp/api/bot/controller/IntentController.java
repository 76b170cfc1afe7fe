/*
 * Serves REST endpoints under /intent to create, list, update and delete Intent records through
 * IntentService. When listing, it also calls UserExampleService once per intent and stores the
 * result on that intent before returning the list. Each handler wraps its result in a
 * ResponseWrapper with a SUCCESS or FAIL status and a message. Exceptions are caught and reported
 * inside the body, while the HTTP status stays 200.
 */
package com.quatalix.edp.api.bot.controller;

import com.quatalix.edp.api.bot.entity.Intent;
import com.quatalix.edp.api.bot.entity.UserExample;
import com.quatalix.edp.api.bot.service.IntentService;
import com.quatalix.edp.api.bot.service.UserExampleService;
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
@RequestMapping("/intent")
public class IntentController {

    /**
     * Used by all four handlers for saving, finding by skill and deleting intents.
     */
    @Autowired
    private IntentService intentService;

    /**
     * Used only by the find handler to load each intent's user examples.
     */
    @Autowired
    private UserExampleService userExampleService;

    /**
     * Sets created and modified to now, overriding any values in the request. The two Date
     * instances are created one after the other and may differ slightly. If save returns null the
     * reply is FAIL with no data, and the same happens for any exception.
     */
    @RequestMapping(value = "/add",method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<Intent>> saveIntent(@RequestBody Intent intent) {
        ResponseWrapper<Intent> responseStatus = new ResponseWrapper<>();
        intent.setCreated(new Date());
        intent.setModified(new Date());
        try {
            Intent dbIntent= intentService.save(intent);
            if (dbIntent!=null){
                responseStatus.setData(dbIntent);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save intent sucessfully");
            }else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // Passes the exception text to the client with a period added; a null message becomes
            // "null.".
            responseStatus.setMessage(e.getMessage()+ ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * For each intent of the skill, fetches its user examples and sets them on the intent, so n
     * intents cost n + 1 service calls. For example, 2 intents with 4 and 0 examples return both,
     * the second with an empty example list. An exception on any one lookup turns the whole reply
     * into FAIL.
     */
    @RequestMapping(value = "/find",method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<Intent>>> findBySkillId(@RequestParam("id") Long skillId) throws Exception {
        ResponseWrapper<List<Intent>> responseStatus = new ResponseWrapper<>();
        // Collects the same Intent objects as dbIntents in the same order once their user examples
        // are attached; this is the list that goes into the reply.
        List<Intent> intents = new ArrayList<>();
        try{
            List<Intent> dbIntents=intentService.findBySkillId(skillId);
            for (Intent intent : dbIntents) {
                List<UserExample> userExample=userExampleService.findByIntentId(intent.getId());
                intent.setUserExamples(userExample);
                intents.add(intent);
            }
            // Emptiness is checked on the service result, so a skill with no intents returns FAIL
            // with "No data found." and no data, not SUCCESS with an empty list.
            if (!dbIntents.isEmpty()){
                responseStatus.setData(intents);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("intent info");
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
     * Only modified is updated here; created and the id are taken from the body as sent and passed
     * to save unchanged.
     */
    @RequestMapping(value = "/update",method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<Intent>> updateIntent(@RequestBody Intent intent) {
        ResponseWrapper<Intent> responseStatus = new ResponseWrapper<>();
        try {
            intent.setModified(new Date());
            Intent dbIntent=intentService.save(intent);
            if (dbIntent!=null){
                responseStatus.setData(dbIntent);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update intent  sucessfully");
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
     * Reports SUCCESS as long as deleteById does not throw; this handler does not confirm that the
     * intent existed.
     */
    @RequestMapping(value = "/delete/{id}",method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<Intent>> deleteIntent(@PathVariable("id") final Long id) {
        ResponseWrapper<Intent> responseStatus = new ResponseWrapper<>();
        try {
            intentService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete Intent sucessfully");
        }catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
}
