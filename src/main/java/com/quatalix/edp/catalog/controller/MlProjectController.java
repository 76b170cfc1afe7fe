/*
 * Serves create, update, list, fetch-by-id and delete for MlProject records under
 * /new/api/user/project. Each handler passes the body or id to the injected MlProjectService and
 * wraps the outcome in a ResponseWrapper. Every handler returns via ResponseEntity.ok whatever
 * happens, so the wrapper's SUCCESS or FAIL status carries the result, not the HTTP code.
 * Exceptions thrown by the service are caught and reported as FAIL with their message and a
 * trailing period. When an exception has no message, the reply reads "null.".
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.MlProject;
import com.quatalix.edp.db.datascience.service.MlProjectService;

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
@RequestMapping({"/new/api/user/project"})
public class MlProjectController {
    @Autowired
    private MlProjectService mlProjectService;

    // The POST overwrites any created and modified values from the client with the server clock
    // before saving. A null return from save becomes FAIL "failed to save".
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<MlProject>> saveDataMlProject(@RequestBody MlProject mlProject) {

        ResponseWrapper<MlProject> responseStatus = new ResponseWrapper();
        // These are set before the try, so they are assigned even when the save then fails, and
        // each comes from a separate Date instance.
        mlProject.setCreated(new Date());
        mlProject.setModified(new Date());
        try {
            MlProject dbMlProject = mlProjectService.save(mlProject);
            if (dbMlProject != null) {
                responseStatus.setData(dbMlProject);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save MlProject sucessfully");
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

    // The PUT refreshes only modified and reuses the creation save call. Created and all other
    // fields go to save as received, so an update body that leaves out created does not get it
    // filled in here.
    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<ResponseWrapper<MlProject>> updateMlProject(@RequestBody MlProject mlProject) {

        ResponseWrapper<MlProject> responseStatus = new ResponseWrapper();
        try {
            mlProject.setModified(new Date());
            MlProject data = mlProjectService.save(mlProject);
            if (data != null) {
                responseStatus.setData(data);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("Update MlProject  sucessfully");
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

    // An empty table gives FAIL "No data found." rather than SUCCESS with an empty list.
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<MlProject>>> getAllMlProject() throws Exception {
        ResponseWrapper<List<MlProject>> responseStatus = new ResponseWrapper();

        try {
            List<MlProject> dbMlProjects = mlProjectService.findAll();
            if (!dbMlProjects.isEmpty()) {
                responseStatus.setData(dbMlProjects);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("MlProject info");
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

    // The path id must convert to long, or Spring rejects the request before this runs. A null
    // lookup result becomes FAIL with a fixed message, and caught exceptions also fill
    // detailedMessage.
    @RequestMapping(value = {"/{id}"}, headers = {"Accept=application/json"}, method = {RequestMethod.GET})
    @ResponseBody
    public ResponseEntity<ResponseWrapper<MlProject>> getMlProjectById(@PathVariable long id) throws DbException {
        ResponseWrapper<MlProject> response = new ResponseWrapper<>();

        try {
            MlProject MlProject = mlProjectService.findById(id);
            if (MlProject != null) {
                response.setData(MlProject);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("MlProject founds");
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

    // SUCCESS means only that deleteById returned without throwing.
    @RequestMapping(value = {"/{id}"}, method = {RequestMethod.DELETE})
    public ResponseEntity<ResponseWrapper<MlProject>> deleteMlProject(@PathVariable("id") long id) {
        ResponseWrapper<MlProject> responseStatus = new ResponseWrapper();
        try {

            mlProjectService.deleteById(id);
            responseStatus.setStatus(ResponseStatus.SUCCESS);
            responseStatus.setMessage("Delete MlProject sucessfully");


        } catch (Exception e) {
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }

}
