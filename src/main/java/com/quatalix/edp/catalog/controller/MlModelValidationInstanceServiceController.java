/*
 * Exposes REST endpoints under /api/mlModel/validation/instance to create, update, list, fetch,
 * delete and search MlModelValidationInstance records, handing each call to the injected service.
 * Every handler builds a ResponseWrapper and fills in data, a SUCCESS or FAIL status and a
 * message. Each handler returns through ResponseEntity.ok, so callers must read the wrapper
 * status, not the HTTP code, to tell success from failure. Each handler catches exceptions from
 * the service and reports them as FAIL, using the exception message followed by a period. The
 * controller keeps no state of its own apart from the service reference.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.MlModelValidationInstance;
import com.quatalix.edp.db.datascience.service.MlModelValidationInstanceService;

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

@RestController
@RequestMapping({"/api/mlModel/validation/instance"})
public class MlModelValidationInstanceServiceController {
    // Injected by Spring through field injection. The controller is a singleton bean by default,
    // so every request shares this one reference.
    @Autowired
    private MlModelValidationInstanceService mlModelValidationInstanceService;

    // Creation endpoint. The server stamps both created and modified before saving, which replaces
    // any values in the request body. If save returns null, the reply is FAIL "failed to save"
    // rather than an error.
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<MlModelValidationInstance>> saveDataMlModelValidationInstance(@RequestBody MlModelValidationInstance mlModelValidationInstance) {

        ResponseWrapper<MlModelValidationInstance> responseStatus = new ResponseWrapper();
        // Each timestamp comes from its own Date object, so the two can differ by a millisecond.
        // Both are set before the try, so they are assigned even when the save then fails.
        mlModelValidationInstance.setCreated(new Date());
        mlModelValidationInstance.setModified(new Date());
        try {
            MlModelValidationInstance dbMlModelValidationInstance = mlModelValidationInstanceService.save(mlModelValidationInstance);
            if (dbMlModelValidationInstance != null) {
                responseStatus.setData(dbMlModelValidationInstance);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save MlModelValidationInstance sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            // getMessage can return null, in which case the reply message reads "null.".
            responseStatus.setMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(responseStatus);
    }

    // Update endpoint. It uses the same save call as creation, but only modified is refreshed
    // here. Created and every other field are passed on exactly as the client sent them.
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<MlModelValidationInstance>> updateMlModelValidationInstance(@RequestBody MlModelValidationInstance mlModelValidationInstance) {

        ResponseWrapper<MlModelValidationInstance> responseStatus = new ResponseWrapper();
        try {
            mlModelValidationInstance.setModified(new Date());
            MlModelValidationInstance data = mlModelValidationInstanceService.save(mlModelValidationInstance);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update MlModelValidationInstance  sucessfully");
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

    // Lists every record. An empty result is answered with FAIL "No data found." rather than
    // SUCCESS with an empty list, so a FAIL here can simply mean nothing is stored.
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<MlModelValidationInstance>>> getAllMlModelValidationInstance() throws Exception {
        ResponseWrapper<List<MlModelValidationInstance>> responseStatus = new ResponseWrapper();

        try {
            List<MlModelValidationInstance> dbMlModelValidationInstances = mlModelValidationInstanceService.findAll();
            if (!dbMlModelValidationInstances.isEmpty()) {
                responseStatus.setData(dbMlModelValidationInstances);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("MlModelValidationInstance info");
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

    // Fetches one record by numeric path id. An id that does not convert to long is rejected by
    // Spring before the method runs, and the Accept=application/json header condition narrows
    // which requests this mapping serves.
    @RequestMapping(value = {"/{id}"}, headers = {"Accept=application/json"}, method = {RequestMethod.GET})
    @ResponseBody
    public ResponseEntity<ResponseWrapper<MlModelValidationInstance>> getMlModelValidationInstanceById(@PathVariable long id) throws DbException {
        ResponseWrapper<MlModelValidationInstance> response = new ResponseWrapper<>();

        try {
            MlModelValidationInstance MlModelValidationInstance = mlModelValidationInstanceService.findById(id);
            if (MlModelValidationInstance != null) {
                response.setData(MlModelValidationInstance);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("MlModelValidationInstance founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                // Reached when findById returns null.
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            // Unlike the other handlers, this one also copies the error text into detailedMessage.
            response.setDetailedMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(response);
    }

    // Reports SUCCESS whenever deleteById returns without throwing. If the service throws, the
    // FAIL reply carries that exception's message.
    @RequestMapping(value = {"/{id}"}, method = {RequestMethod.DELETE})
    public ResponseEntity<ResponseWrapper<MlModelValidationInstance>> deleteMlModelValidationInstance(@PathVariable("id") long id) {
        ResponseWrapper<MlModelValidationInstance> responseStatus = new ResponseWrapper();
        try {

            mlModelValidationInstanceService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete MlModelValidationInstance sucessfully");


        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    // Searches by the required model query parameter, and Spring rejects a request without it
    // before the method runs. The literal /find path is more specific than /{id}, so Spring sends
    // GET /find here rather than to the id lookup.
    @RequestMapping(method = RequestMethod.GET, value = "/find")
    public ResponseEntity<ResponseWrapper<List<MlModelValidationInstance>>> findByName(@RequestParam("model") String model) throws Exception {
        ResponseWrapper<List<MlModelValidationInstance>> responseStatus = new ResponseWrapper();
        try {
            List<MlModelValidationInstance> data = mlModelValidationInstanceService.findByModel(model);
            // No matches gives FAIL, the same as an empty result in the list-all endpoint.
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
            responseStatus.setMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(responseStatus);
    }

}
