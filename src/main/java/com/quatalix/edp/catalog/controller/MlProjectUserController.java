/*
 * Handles create, update, list, fetch-by-id, delete and lookup-by-project for MlProjectUser
 * records under /api/user/project/user. Storage is left to MlProjectUserService, and each outcome
 * is wrapped in a ResponseWrapper with data, status and message. Handlers return through
 * ResponseEntity.ok, so a failure shows only as the FAIL status in the body. Each handler catches
 * service exceptions and uses their message, followed by a period, as the reply message. The find
 * endpoint takes the project as a string query parameter and passes it to the service unchanged.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.MlProjectUser;
import com.quatalix.edp.db.datascience.service.MlProjectUserService;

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
@RequestMapping({"/api/user/project/user"})
public class MlProjectUserController {
    @Autowired
    private MlProjectUserService mlProjectUserService;

    // Creation stamps created and modified with the current time, replacing whatever the body
    // held. A null from save is reported as FAIL "failed to save".
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<MlProjectUser>> saveDataMlProjectUser(@RequestBody MlProjectUser mlProjectUser) {

        ResponseWrapper<MlProjectUser> responseStatus = new ResponseWrapper();
        // The two values come from separate Date instances and can differ by a millisecond. They
        // are set outside the try block, so they are assigned even if saving fails.
        mlProjectUser.setCreated(new Date());
        mlProjectUser.setModified(new Date());
        try {
            MlProjectUser dbMlProjectUser = mlProjectUserService.save(mlProjectUser);
            if (dbMlProjectUser != null) {
                responseStatus.setData(dbMlProjectUser);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save MlProjectUser sucessfully");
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

    // Update reuses the same save call as creation. Only modified is set here, and created and the
    // other fields are passed on as the client sent them.
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<MlProjectUser>> updateMlProjectUser(@RequestBody MlProjectUser mlProjectUser) {

        ResponseWrapper<MlProjectUser> responseStatus = new ResponseWrapper();
        try {
            mlProjectUser.setModified(new Date());
            MlProjectUser data = mlProjectUserService.save(mlProjectUser);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update MlProjectUser  sucessfully");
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

    // FAIL "No data found." also covers an empty result, so on its own it does not mean an error
    // occurred.
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<MlProjectUser>>> getAllMlProjectUser() throws Exception {
        ResponseWrapper<List<MlProjectUser>> responseStatus = new ResponseWrapper();

        try {
            List<MlProjectUser> dbMlProjectUsers = mlProjectUserService.findAll();
            if (!dbMlProjectUsers.isEmpty()) {
                responseStatus.setData(dbMlProjectUsers);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("MlProjectUser info");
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

    // The id is bound from the path as a primitive long, and a value that does not convert is
    // rejected before the method runs. The Accept=application/json header condition narrows which
    // requests this mapping serves.
    @RequestMapping(value = {"/{id}"}, headers = {"Accept=application/json"}, method = {RequestMethod.GET})
    @ResponseBody
    public ResponseEntity<ResponseWrapper<MlProjectUser>> getMlProjectUserById(@PathVariable long id) throws DbException {
        ResponseWrapper<MlProjectUser> response = new ResponseWrapper<>();

        try {
            MlProjectUser mlProjectUser = mlProjectUserService.findById(id);
            if (mlProjectUser != null) {
                response.setData(mlProjectUser);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("MlProjectUser founds");
            } else {
                response.setStatus(ResponseStatus.FAIL);
                // Returned when findById gives null.
                response.setMessage("Data stors not found");
            }
        } catch (Exception e) {
            response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage() + ".");
            // Only the by-id lookup copies the exception text into detailedMessage as well as
            // message.
            response.setDetailedMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(response);
    }

    // SUCCESS is reported as soon as deleteById returns without throwing. Any exception becomes
    // FAIL carrying its message.
    @RequestMapping(value = {"/{id}"}, method = {RequestMethod.DELETE})
    public ResponseEntity<ResponseWrapper<MlProjectUser>> deleteMlProjectUser(@PathVariable("id") long id) {
        ResponseWrapper<MlProjectUser> responseStatus = new ResponseWrapper();
        try {

            mlProjectUserService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete MlProjectUser sucessfully");


        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

    // Lists the users of one project, taken from the required project query parameter; Spring
    // rejects a request without it before the method runs. GET /find matches this literal mapping
    // in preference to the /{id} pattern.
    @RequestMapping(method = RequestMethod.GET, value = "/find")
    public ResponseEntity<ResponseWrapper<List<MlProjectUser>>> findByProject(@RequestParam("project") String project) throws Exception {
        ResponseWrapper<List<MlProjectUser>> responseStatus = new ResponseWrapper();
        try {
            List<MlProjectUser> data = mlProjectUserService.findByProject(project);
            // A project with no stored users yields FAIL rather than SUCCESS with an empty list.
            if (!data.isEmpty()) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("project user info");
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
