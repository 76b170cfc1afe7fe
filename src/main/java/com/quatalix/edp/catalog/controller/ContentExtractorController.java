/*
 * Provides create, read, update and delete for ContentExtractor records under /api/extractor
 * through the injected ContentExtractorService. Each handler wraps its outcome in a
 * ResponseWrapper with a SUCCESS or FAIL status and a message, and returns it with HTTP 200 even
 * on failure, because every exception is caught and turned into a FAIL status. POST sets both
 * timestamps and PUT sets only modified, and both then call the same service.save.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.ContentExtractor;
import com.quatalix.edp.db.datascience.service.ContentExtractorService;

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

@RestController
@RequestMapping("/api/extractor")
public class ContentExtractorController {

    /**
     * Injected by Spring; every handler below uses this one shared service instance.
     */
    @Autowired
    private ContentExtractorService contentExtractorService;

    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<ContentExtractor>> save(@RequestBody ContentExtractor contentExtractor) {
        ResponseWrapper<ContentExtractor> responseStatus = new ResponseWrapper<>();
        // insert data
        contentExtractor.setCreated(new Date());
        // created and modified come from two separate clock reads, so they are close but not
        // guaranteed to be equal.
        contentExtractor.setModified(new Date());
        try {
            ContentExtractor dbContentExtractor = contentExtractorService.save(contentExtractor);
            // A null result from save is treated as a failed save and reported without data.
            if (dbContentExtractor != null) {
                responseStatus.setData(dbContentExtractor);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save ContentExtractor sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // The exception text plus a period is the only detail sent back. A null message gives
            // "null.".
            responseStatus.setMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(responseStatus);
    }

    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<ContentExtractor>> update(@RequestBody ContentExtractor contentExtractor) {
        ResponseWrapper<ContentExtractor> responseStatus = new ResponseWrapper<>();
        try {
            // This stamp is set inside the try, unlike in save, so a failure here is also caught
            // into the wrapper. created is left as the request sent it.
            contentExtractor.setModified(new Date());
            ContentExtractor data = contentExtractorService.save(contentExtractor);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update ContentExtractor  sucessfully");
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
    public ResponseEntity<ResponseWrapper<List<ContentExtractor>>> getAll() throws Exception {
        ResponseWrapper<List<ContentExtractor>> responseStatus = new ResponseWrapper<>();
        try {
            List<ContentExtractor> dbContentExtractors = contentExtractorService.findAll();
            // When no extractors exist, the status is FAIL rather than SUCCESS with an empty list,
            // so clients cannot treat FAIL as an error alone.
            if (!dbContentExtractors.isEmpty()) {
                responseStatus.setData(dbContentExtractors);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("ContentExtractor info");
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
     * Applies only when the Accept header allows application/json. An id that does not convert to
     * a long is rejected by Spring before this method is entered.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.GET, headers = "Accept=application/json")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<ContentExtractor>> getById(@PathVariable long id) throws DbException {
        ResponseWrapper<ContentExtractor> response = new ResponseWrapper<>();
        try {
            ContentExtractor ContentExtractor = contentExtractorService.findById(id);
            // A null from findById is the not-found case; an exception from the lookup goes to the
            // catch block instead.
            if (ContentExtractor != null) {
                response.setData(ContentExtractor);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("ContentExtractor founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            // Only this lookup fills detailedMessage, with the same text as message.
            response.setDetailedMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(response);
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<ContentExtractor>> delete(@PathVariable("id") long id) {
        ResponseWrapper<ContentExtractor> responseStatus = new ResponseWrapper<>();
        try {
            // SUCCESS means only that deleteById did not throw; no data is returned.
            contentExtractorService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete ContentExtractor sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

}
