/*
 * Serves HTTP endpoints under /api/keyreport for saving, updating, reading, listing by article and
 * deleting KeyReport records, each delegating a single call to KeyReportService. Outcomes travel
 * back inside a ResponseWrapper whose status, SUCCESS or FAIL, carries the result, because every
 * handler returns HTTP 200. Each handler catches any exception from the service and copies its
 * message into the wrapper, so no handler lets an error escape from its try block. Create and
 * update both end in the same save call, and only create also stamps created.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.catalog.entity.KeyReport;
import com.quatalix.edp.catalog.service.KeyReportService;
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
@RequestMapping("/api/keyreport")
public class KeyReportController {

    /**
     * Spring field injection. The handlers share this reference but keep their wrappers in locals.
     */
    @Autowired
    private KeyReportService keyReportService;

    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<KeyReport>> saveKeyReport(@RequestBody KeyReport keyReport) {
        ResponseWrapper<KeyReport> responseStatus = new ResponseWrapper<>();
        // These replace any created and modified values in the request body. They are two distinct
        // Date objects, so their millisecond values may differ.
        keyReport.setCreated(new Date());
        keyReport.setModified(new Date());
        try {
            KeyReport dbKeyReport = keyReportService.save(keyReport);
            if (dbKeyReport != null) {
                responseStatus.setData(dbKeyReport);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save KeyReport sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // An exception with message "timeout" becomes "timeout.", and one whose getMessage()
            // is null becomes "null." through string concatenation.
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<KeyReport>> updateKeyReport(@RequestBody KeyReport keyReport) {
        ResponseWrapper<KeyReport> responseStatus = new ResponseWrapper<>();
        // Only modified is replaced. The PUT mapping takes no path id, so which record changes
        // rests entirely on what the body holds when save receives it.
        keyReport.setModified(new Date());
        try {
            KeyReport dbKeyReport = keyReportService.save(keyReport);
            if (dbKeyReport != null) {
                responseStatus.setData(dbKeyReport);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update KeyReport  sucessfully");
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
     * Bound to a primitive long, so a non-numeric or out-of-range segment fails during Spring's
     * conversion, before this try block, and no wrapper is produced.
     */
    @RequestMapping(value = "/{id}",method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<KeyReport>> getKeyReportById(@PathVariable("id") long id) throws Exception {
        ResponseWrapper<KeyReport> responseStatus = new ResponseWrapper<>();
        try {
            KeyReport dbKeyReport = keyReportService.findById(id);
            // A null from findById is turned into FAIL with "No data found." rather than an HTTP
            // 404.
            if (dbKeyReport != null) {
                responseStatus.setData(dbKeyReport);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("KeyReport info");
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
     * This relative path resolves to /api/keyreport/loadByArticleId/{id}. The id here is a boxed
     * Long, unlike the primitive long in the single-record lookup.
     */
    @RequestMapping(value = "loadByArticleId/{id}", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<KeyReport>>> getKeyQeryByArticleId(@PathVariable("id") Long id) throws Exception {
        ResponseWrapper<List<KeyReport>> responseStatus = new ResponseWrapper<>();
        try {
            List<KeyReport> dbKeyReports = keyReportService.findByArticleId(id);
            // Zero rows gives FAIL and leaves data unset, matching the missing-record case, so
            // callers cannot tell an empty result from an unknown article.
            if (!dbKeyReports.isEmpty()) {
                responseStatus.setData(dbKeyReports);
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
     * A GET on the bare base path, following the same rule: an empty table is reported as FAIL.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<KeyReport>>> getAllKeyReport() throws Exception {
        ResponseWrapper<List<KeyReport>> responseStatus = new ResponseWrapper<>();
        try {
            List<KeyReport> dbKeyReports = keyReportService.findAll();
            if (!dbKeyReports.isEmpty()) {
                responseStatus.setData(dbKeyReports);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("KeyReport info");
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
    public ResponseEntity<ResponseWrapper<KeyReport>> deleteKeyReport(@PathVariable("id") Long id) {
        ResponseWrapper<KeyReport> responseStatus = new ResponseWrapper<>();
        try {
            // No existence check precedes this call. SUCCESS is set whenever deleteById returns
            // normally, and the wrapper's data is never filled.
            keyReportService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete KeyReport sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
}
