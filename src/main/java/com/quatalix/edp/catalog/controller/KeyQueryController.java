/*
 * Offers create, update, fetch, list-by-article and delete for KeyQuey records under
 * /api/keyquery, passing each request straight to the injected KeyQueyService. Every handler
 * builds its own ResponseWrapper, sets its status and message, adds data only on success, and
 * returns it with HTTP 200. Callers must therefore read the wrapper's status rather than the HTTP
 * code. Service exceptions are caught and become a FAIL wrapper carrying the exception text plus a
 * period. POST and PUT make the same save call and differ only in which timestamps they stamp
 * first.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.catalog.entity.KeyQuey;
import com.quatalix.edp.catalog.service.KeyQueyService;
import com.quatalix.edp.catalog.util.ResponseStatus;
import com.quatalix.edp.catalog.util.ResponseWrapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/keyquery")
public class KeyQueryController {

    /**
     * Injected by Spring and the class's only field, so the controller itself holds no request
     * data between calls.
     */
    @Autowired
    private KeyQueyService keyQueyService;

    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<KeyQuey>> saveKeyQuey(@RequestBody KeyQuey keyQuey) {
        ResponseWrapper<KeyQuey> responseStatus = new ResponseWrapper<>();
        // The two stamps come from separate new Date() calls, so created and modified can differ,
        // for example by one millisecond. Any timestamps the client sent are overwritten.
        keyQuey.setCreated(new Date());
        keyQuey.setModified(new Date());
        try {
            KeyQuey dbKeyQuey = keyQueyService.save(keyQuey);
            // A null from save yields FAIL with no data, while an exception yields FAIL with the
            // exception's own text instead.
            if (dbKeyQuey != null) {
                responseStatus.setData(dbKeyQuey);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save KeyQuey sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        // ok always gives HTTP 200, including in both failure branches above.
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * No id is read from the path, so the body alone identifies the record handed to save. Created
     * keeps whatever the body carried, since only modified is refreshed.
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<KeyQuey>> updateKeyQuey(@RequestBody KeyQuey keyQuey) {
        ResponseWrapper<KeyQuey> responseStatus = new ResponseWrapper<>();
        keyQuey.setModified(new Date());
        try {
            KeyQuey dbKeyQuey = keyQueyService.save(keyQuey);
            if (dbKeyQuey != null) {
                responseStatus.setData(dbKeyQuey);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update KeyQuey  sucessfully");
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
     * The id binds to a primitive long, so a segment such as abc fails Spring's conversion before
     * this method runs, outside its try, and gets no wrapper.
     */
    @RequestMapping(value = "/{id}",method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<KeyQuey>> getKeyQueyById(@PathVariable("id") long id) throws Exception {
        ResponseWrapper<KeyQuey> responseStatus = new ResponseWrapper<>();
        try {
            KeyQuey dbKeyQuey = keyQueyService.findById(id);
            if (dbKeyQuey != null) {
                responseStatus.setData(dbKeyQuey);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("KeyQuey info");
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
     * Without a leading slash Spring still joins this to the class path, giving
     * /api/keyquery/loadByArticleId/{id}, whose extra segment keeps it apart from /{id}.
     */
    @RequestMapping(value = "loadByArticleId/{id}", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<KeyQuey>>> getKeyQeryByArticleId(@PathVariable("id") Long id) throws Exception {
        ResponseWrapper<List<KeyQuey>> responseStatus = new ResponseWrapper<>();
        try {
            List<KeyQuey> dbKeyQueys = keyQueyService.findByArticleId(id);
            // An empty list counts as FAIL with data left unset. A null list would throw on
            // isEmpty and be reported through the catch.
            if (!dbKeyQueys.isEmpty()) {
                responseStatus.setData(dbKeyQueys);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Attachment info");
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


    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<KeyQuey>>> getAllKeyQuey() throws Exception {
        ResponseWrapper<List<KeyQuey>> responseStatus = new ResponseWrapper<>();
        try {
            List<KeyQuey> dbKeyQueys = keyQueyService.findAll();
            if (!dbKeyQueys.isEmpty()) {
                responseStatus.setData(dbKeyQueys);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("KeyQuey info");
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


    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<KeyQuey>> deleteKeyQuey(@PathVariable("id") Long id) {
        ResponseWrapper<KeyQuey> responseStatus = new ResponseWrapper<>();
        try {
            // SUCCESS means only that deleteById returned without throwing. No lookup is made
            // first, so a missing id is reported however deleteById treats it.
            keyQueyService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete KeyQuey sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
}
