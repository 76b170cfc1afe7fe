/*
 * Provides create, read, update and delete for ContentExtractorRule records under
 * /api/extractor/rule, and also lists the rules that belong to one extractor. Every handler calls
 * the injected rule service once, puts the outcome into a ResponseWrapper with a SUCCESS or FAIL
 * status and a message, and catches any exception into that same wrapper. The HTTP status is
 * therefore always 200, and clients must read the wrapper's status. Both GET "/find" and GET
 * "/{id}" sit under the same base path. Spring prefers the literal segment, so a request to /find
 * goes to the extractor lookup and never to the id lookup.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.ContentExtractorRule;
import com.quatalix.edp.db.datascience.service.ContentExtractorRuleService;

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

/**
 * Controller for content extractor rules.
 */
@RestController
@RequestMapping("/api/extractor/rule")
public class ContentExtractorRuleController {

    //Rule service.
    @Autowired
    private ContentExtractorRuleService contentExtractorRuleRuleService;

    /**
     * Rest API to save ContentExtractorRule.
     * @param contentExtractorRule contentExtractorRule object.
     * @return response result.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<ContentExtractorRule>> save(@RequestBody ContentExtractorRule contentExtractorRule) {
        // The wrapper starts empty, and each branch below sets its status and message before it is
        // returned.
        ResponseWrapper<ContentExtractorRule> responseStatus = new ResponseWrapper<>();
        // insert data
        contentExtractorRule.setCreated(new Date());
        // Separate Date objects are created for created and modified, so the two values may differ
        // by a few milliseconds.
        contentExtractorRule.setModified(new Date());
        try {
            ContentExtractorRule dbContentExtractorRule = contentExtractorRuleRuleService.save(contentExtractorRule);
            // A null from save is reported as FAIL, which is kept separate from a thrown
            // exception.
            if (dbContentExtractorRule != null) {
                responseStatus.setData(dbContentExtractorRule);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save ContentExtractorRule sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // If the exception message is null, concatenation produces the text "null." as the
            // client-visible message.
            responseStatus.setMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Rest API for update ContentExtractorRule object.
     * @param contentExtractorRule ContentExtractorRule object.
     * @return response result.
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<ContentExtractorRule>> update(@RequestBody ContentExtractorRule contentExtractorRule) {
        ResponseWrapper<ContentExtractorRule> responseStatus = new ResponseWrapper<>();
        try {
            // Only the modified time is refreshed here; created is saved with whatever value
            // arrived in the request body.
            contentExtractorRule.setModified(new Date());
            // Update goes through the same save call as create, so this controller adds no check
            // that the rule already exists.
            ContentExtractorRule data = contentExtractorRuleRuleService.save(contentExtractorRule);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update ContentExtractorRule  sucessfully");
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
     * Rest API to get all rule.
     * @return list of rules.
     * @throws Exception throwing exception.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<ContentExtractorRule>>> getAll() throws Exception {
        ResponseWrapper<List<ContentExtractorRule>> responseStatus = new ResponseWrapper<>();
        try {
            List<ContentExtractorRule> dbContentExtractorRules = contentExtractorRuleRuleService.findAll();
            // An empty rule list gives FAIL with "No data found.", and data stays unset.
            if (!dbContentExtractorRules.isEmpty()) {
                responseStatus.setData(dbContentExtractorRules);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("ContentExtractorRule info");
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
     * Rest API to get rule by rule id.
     * @param id id of rule.
     * @return response result.
     * @throws DbException exception.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.GET, headers = "Accept=application/json")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<ContentExtractorRule>> getById(@PathVariable long id) throws DbException {
        ResponseWrapper<ContentExtractorRule> response = new ResponseWrapper<>();
        try {
            // The not-found case is a null return from findById; exceptions from the lookup take
            // the catch path.
            ContentExtractorRule ContentExtractorRule = contentExtractorRuleRuleService.findById(id);
            if (ContentExtractorRule != null) {
                response.setData(ContentExtractorRule);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("ContentExtractorRule founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            // Unlike the other handlers, this one copies the exception text into detailedMessage
            // as well as message.
            response.setDetailedMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(response);
    }

    /**
     * Rest API to delete rule.
     * @param id rule id.
     * @return response result.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<ContentExtractorRule>> delete(@PathVariable("id") long id) {
        ResponseWrapper<ContentExtractorRule> responseStatus = new ResponseWrapper<>();
        try {
            // Any return without an exception is treated as a successful delete, and no deleted
            // entity is echoed back.
            contentExtractorRuleRuleService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete ContentExtractorRule sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Rest API to find rules based on extractor id.
     * @param extractorId extractor id.
     * @return return rules with extractor id.
     * @throws Exception exception thrown.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/find")
    public ResponseEntity<ResponseWrapper<List<ContentExtractorRule>>> findByExtractorId(@RequestParam("extractorId") Long extractorId) throws Exception {
        // extractorId is a required request parameter, so a request to /find without it is
        // rejected by Spring before this method runs.
        ResponseWrapper<List<ContentExtractorRule>> responseStatus = new ResponseWrapper<>();
        try {
            // The service filters rules by the given extractor id. For example, GET
            // /api/extractor/rule/find?extractorId=5 passes 5 here.
            List<ContentExtractorRule> data = contentExtractorRuleRuleService.findByExtractorId(extractorId);
            // No matching rules gives FAIL with "No data found.", the same outcome as an empty
            // result in getAll.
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
            // Any exception from the lookup, including one caused by a null list at isEmpty, ends
            // here as FAIL with its message plus a period.
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

}
