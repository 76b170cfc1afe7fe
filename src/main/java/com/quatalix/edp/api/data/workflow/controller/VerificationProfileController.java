/*
 * Exposes REST endpoints under /api/verificationProfile that create, read, update and delete
 * verification profiles and verification instances, start a run of a profile, and stream an Excel
 * verification report. Each JSON endpoint builds a ResponseWrapper, fills it from one call to the
 * profile or instance service, and returns HTTP 200 whatever the outcome. The status field
 * (SUCCESS or FAIL) and the message carry the result instead, and any exception from a service
 * call is caught and its message copied into the wrapper. The three injected beans are the only
 * state shared across requests; each handler keeps its own wrapper.
 */
package com.quatalix.edp.api.data.workflow.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.workflow.entity.VerificationInstance;
import com.quatalix.edp.db.workflow.entity.VerificationProfile;
import com.quatalix.edp.db.workflow.service.VerificationInstanceService;
import com.quatalix.edp.db.workflow.service.VerificationProfileService;
import com.quatalix.edp.excel.report.VerificationReport;

import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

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
 * Stateless Spring controller: each handler depends only on its request arguments and the injected
 * beans, so requests are independent and no order of calls is needed.
 */
@RestController
@RequestMapping("/api/verificationProfile")
public class VerificationProfileController {

    /**
     * Persists and looks up VerificationProfile records for the profile CRUD endpoints.
     */
    @Autowired
    private VerificationProfileService verificationProfileService;

    /**
     * Persists and looks up VerificationInstance records, used both by the run endpoint and by the
     * /instance endpoints.
     */
    @Autowired
    private VerificationInstanceService verificationInstanceService;

    /**
     * Writes the report workbook for a given id straight to an output stream, used only by
     * download.
     */
    @Autowired
    private VerificationReport verificationReport;

    /**
     * Creates a profile from the JSON body. A null return from the service is reported as FAIL
     * with "failed to save", and an exception as FAIL with the exception's message.
     */
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<VerificationProfile>> save(
            @RequestBody VerificationProfile verificationProfile) {
        ResponseWrapper<VerificationProfile> responseStatus = new ResponseWrapper<>();
        // Both timestamps are overwritten with the server time, so any created or modified values
        // sent by the client are ignored. The two Date objects are built separately and can differ
        // by a millisecond.
        verificationProfile.setCreated(new Date());
        verificationProfile.setModified(new Date());

        try {
            VerificationProfile data = verificationProfileService.save(verificationProfile);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save VerificationProfile sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }

        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // A trailing period is appended; an exception with no message produces the text
            // "null.".
            responseStatus.setMessage(e.getMessage() + ".");
        }
        // The HTTP status is 200 even on FAIL, so callers must inspect the wrapper's status field.
        return ResponseEntity.ok(responseStatus);

    }

    /**
     * Updates through the same service save call as creation. Only modified is refreshed; created
     * and every other field come from the request body as sent.
     */
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<VerificationProfile>> update(
            @RequestBody VerificationProfile verificationProfile) {
        ResponseWrapper<VerificationProfile> responseStatus = new ResponseWrapper<>();
        try {
            // Unlike save, the timestamp is set inside the try, so a failure here would also be
            // reported in the wrapper.
            verificationProfile.setModified(new Date());
            VerificationProfile data = verificationProfileService.save(verificationProfile);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update VerificationProfile  sucessfully");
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
     * Returns every stored profile. The throws clause never applies in practice, because the body
     * catches every Exception itself.
     */
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<VerificationProfile>>> getAll()
            throws Exception {
        ResponseWrapper<List<VerificationProfile>> responseStatus = new ResponseWrapper<>();

        try {
            List<VerificationProfile> data = verificationProfileService.findAll();

            // An empty list is treated as a failure ("No data found.") rather than a successful
            // empty result, so clients must not read FAIL as an error by itself.
            if (!data.isEmpty()) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("find info");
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
     * Mapped only for requests whose Accept header is application/json; other requests to this
     * path do not reach this method.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<VerificationProfile>> getById(@PathVariable("id") long id)
            throws DbException {
        ResponseWrapper<VerificationProfile> response = new ResponseWrapper<>();
        try {
            // A missing record is expected to come back as null and is reported as FAIL; errors
            // thrown by the lookup land in the catch instead.
            VerificationProfile verificationProfile = verificationProfileService.findById(id);
            if (verificationProfile != null) {
                response.setData(verificationProfile);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("VerificationProfile founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            // Only this error path fills detailedMessage, with the same text as message.
            response.setDetailedMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(response);
    }

    /**
     * Deletes a profile by path id. SUCCESS is reported whenever deleteById returns without
     * throwing; this method does not check that the id existed.
     */
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<VerificationProfile>> delete(@PathVariable("id") long id) {
        ResponseWrapper<VerificationProfile> responseStatus = new ResponseWrapper<>();
        try {
            verificationProfileService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete VerificationProfile sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    /**
     * Starts a run by saving a new VerificationInstance built from the posted profile. Fields are
     * copied from the request body, not from the stored profile. For example, posting id 7 and
     * name "daily" yields an instance with verificationId 7 and profile "daily", even if the
     * stored profile 7 has another name.
     */
    @RequestMapping(headers = {"Accept=application/json", "Content-Type=application/json"}, method = RequestMethod.POST, value = "/run")
    public ResponseEntity<ResponseWrapper<VerificationInstance>> create(
            @RequestBody VerificationProfile profile) {
        ResponseWrapper<VerificationInstance> responseStatus = new ResponseWrapper<>();
        // The entity is assembled before the try, so an exception from a profile getter would
        // escape this method instead of being wrapped.
        VerificationInstance entity = new VerificationInstance();
        entity.setCreated(new Date());
        entity.setVerificationId(profile.getId());
        entity.setProfile(profile.getName());
        entity.setMatchedQuery(profile.getMatchedQuery());
        entity.setNotMatchedQuery(profile.getNotMatchedQuery());
        // Every run starts with status 1. modified is left unset at creation.
        entity.setStatus(1);
        entity.setParameters(profile.getParameters());
        try {
            VerificationInstance data = verificationInstanceService.save(entity);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save verificationInstance sucessfully");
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
     * Streams the Excel report for the required id query parameter as a file attachment and writes
     * no JSON wrapper.
     */
    @RequestMapping(method = RequestMethod.GET, value = "/download")
    public void download(@RequestParam(value = "id") Long id, HttpServletResponse response) {
        try {
            // Content type and Content-Disposition must be set before any bytes are written. Once
            // the report starts writing, the response may be committed and headers can no longer
            // change.
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setHeader("Content-Disposition", "attachment; filename=VerificationReport.xlsx");
            OutputStream out = response.getOutputStream();
            verificationReport.createVerificationReport(id, out);

            // Flushing the stream and then the response buffer makes sure the whole workbook
            // reaches the client before the method returns.
            out.flush();
            response.flushBuffer();

        } catch (Exception e) {
            e.printStackTrace();
            // If nothing has been sent yet, the partial headers and buffer are discarded and a
            // bare 500 is returned. After commit, the status can no longer change, so the failure
            // is rethrown for the container to handle.
            if (!response.isCommitted()) {
                response.reset();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } else {
                throw new IllegalStateException("Verification report generation failed", e);
            }
        }
    }

    /*------------------------------------------------------------ VerificationInstance------------------------------------------------------*/

    @RequestMapping(headers = {"Accept=application/json", "Content-Type=application/json"}, method = RequestMethod.POST, value = "/instance/create")
    public ResponseEntity<ResponseWrapper<VerificationInstance>> saveVerificationInstance(
            @RequestBody VerificationInstance verificationInstance) {
        ResponseWrapper<VerificationInstance> responseStatus = new ResponseWrapper<>();
        verificationInstance.setCreated(new Date());
        verificationInstance.setModified(new Date());

        try {
            VerificationInstance data = verificationInstanceService.save(verificationInstance);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                // The message text names VerificationProfile although an instance was saved.
                responseStatus.setMessage("save VerificationProfile sucessfully");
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
     * Updates an instance through POST with the same service save call, refreshing only modified
     * and keeping every other field from the body.
     */
    @RequestMapping(headers = {"Accept=application/json", "Content-Type=application/json"}, method = RequestMethod.POST, value = "/instance/update")
    public ResponseEntity<ResponseWrapper<VerificationInstance>> updateVerificationInstance(
            @RequestBody VerificationInstance verificationInstance) {
        ResponseWrapper<VerificationInstance> responseStatus = new ResponseWrapper<>();
        try {
            verificationInstance.setModified(new Date());
            VerificationInstance data = verificationInstanceService.save(verificationInstance);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update VerificationProfile  sucessfully");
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
     * Lists the instances of one profile. verificationId is required, so Spring rejects a request
     * without it before this method runs.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/instance/getAll")
    public ResponseEntity<ResponseWrapper<List<VerificationInstance>>> getAllVerificationInstance(
            @RequestParam(value = "verificationId", required = true) long verificationId) throws Exception {
        ResponseWrapper<List<VerificationInstance>> responseStatus = new ResponseWrapper<>();

        try {
            List<VerificationInstance> data = verificationInstanceService.findByVerificationId(verificationId);

            // As with getAll, an empty result is reported as FAIL with "No data found.".
            if (!data.isEmpty()) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("find info");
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
     * Looks up one instance by the id query parameter rather than a path variable. A null result
     * and an exception are both reported as FAIL, and only the exception path sets
     * detailedMessage.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/instance/get")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<VerificationInstance>> getVerificationInstanceById(
            @RequestParam(value = "id", required = true) long id)
            throws DbException {
        ResponseWrapper<VerificationInstance> response = new ResponseWrapper<>();
        try {
            VerificationInstance verificationInstance = verificationInstanceService.findById(id);
            if (verificationInstance != null) {
                response.setData(verificationInstance);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("VerificationProfile founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            response.setDetailedMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(response);
    }

    /**
     * Deletes an instance through POST, taking the id from a query parameter. The mapping still
     * requires a Content-Type of application/json even though no body is read. As with delete,
     * SUCCESS only means deleteById did not throw.
     */
    @RequestMapping(headers = "Content-Type=application/json", method = RequestMethod.POST, value = "/instance/delete")
    public ResponseEntity<ResponseWrapper<VerificationInstance>> deleteVerificationInstance(@RequestParam(value = "id", required = true) long id) {
        ResponseWrapper<VerificationInstance> responseStatus = new ResponseWrapper<>();
        try {
            verificationInstanceService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete VerificationProfile sucessfully");
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

}
