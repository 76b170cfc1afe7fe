/*
 * Maps /api/keytable to CRUD-style operations on KeyTable records, with each method making one
 * call to the injected KeyTableService and wrapping the result. A handler answers SUCCESS with
 * data when the service returns a non-null record or a non-empty list, and FAIL with a fixed
 * message otherwise. Any exception from the service is turned into FAIL with its message and a
 * trailing period. The HTTP status is 200 in every one of these outcomes, so clients must branch
 * on the wrapper's status field.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.catalog.entity.KeyTable;
import com.quatalix.edp.catalog.service.KeyTableService;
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
@RequestMapping("/api/keytable")
public class KeyTableController {

    /**
     * The single injected collaborator. No other field exists, so request state lives only in each
     * method's locals.
     */
    @Autowired
    private KeyTableService keyTableService;

    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<KeyTable>> saveKeyTable(@RequestBody KeyTable keyTable) {
        ResponseWrapper<KeyTable> responseStatus = new ResponseWrapper<>();
        // Stamped before save, overwriting any client values. Two new Date() calls are made, so
        // the stored times can be a millisecond or so apart.
        keyTable.setCreated(new Date());
        keyTable.setModified(new Date());
        try {
            KeyTable dbKeyTable = keyTableService.save(keyTable);
            // Null from save becomes FAIL with "failed to save" and no data. Thrown exceptions are
            // handled separately below.
            if (dbKeyTable != null) {
                responseStatus.setData(dbKeyTable);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save KeyTable sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * The update handler reuses save and refreshes only modified. With no path id, the body's own
     * fields are all that identify the target record.
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<KeyTable>> updateKeyTable(@RequestBody KeyTable keyTable) {
        ResponseWrapper<KeyTable> responseStatus = new ResponseWrapper<>();
        keyTable.setModified(new Date());
        try {
            KeyTable dbKeyTable = keyTableService.save(keyTable);
            if (dbKeyTable != null) {
                responseStatus.setData(dbKeyTable);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update KeyTable  sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("Failed to Update");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // If the exception carries no message, concatenation produces "null." as the text sent
            // back.
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * The path id is a primitive long, so a segment such as 12x cannot be converted. That request
     * is rejected by Spring before reaching the try below.
     */
    @RequestMapping(value = "/{id}",method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<KeyTable>> getKeyTableById(@PathVariable("id") long id) throws Exception {
        ResponseWrapper<KeyTable> responseStatus = new ResponseWrapper<>();
        try {
            KeyTable dbKeyTable = keyTableService.findById(id);
            if (dbKeyTable != null) {
                responseStatus.setData(dbKeyTable);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("KeyTable info");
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
     * Spring prefixes the class path, so this serves /api/keytable/loadByArticleId/{id}, one
     * segment deeper than the /{id} mapping, so the two never collide.
     */
    @RequestMapping(value = "loadByArticleId/{id}", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<KeyTable>>> getKeyQeryByArticleId(@PathVariable("id") Long id) throws Exception {
        ResponseWrapper<List<KeyTable>> responseStatus = new ResponseWrapper<>();
        try {
            List<KeyTable> dbKeyTables = keyTableService.findByArticleId(id);
            // An empty list counts as FAIL with data unset. A null list would throw here and be
            // reported through the catch with the exception's text.
            if (!dbKeyTables.isEmpty()) {
                responseStatus.setData(dbKeyTables);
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


    /**
     * Lists every KeyTable. An empty table is reported as FAIL instead of SUCCESS with an empty
     * list.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<KeyTable>>> getAllKeyTable() throws Exception {
        ResponseWrapper<List<KeyTable>> responseStatus = new ResponseWrapper<>();
        try {
            List<KeyTable> dbKeyTables = keyTableService.findAll();
            if (!dbKeyTables.isEmpty()) {
                responseStatus.setData(dbKeyTables);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("KeyTable info");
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
    public ResponseEntity<ResponseWrapper<KeyTable>> deleteKeyTable(@PathVariable("id") Long id) {
        ResponseWrapper<KeyTable> responseStatus = new ResponseWrapper<>();
        try {
            // SUCCESS relies solely on deleteById not throwing. Nothing is fetched first, and data
            // stays unset despite the KeyTable type parameter.
            keyTableService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete KeyTable sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
}
