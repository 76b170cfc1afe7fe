/*
 * Manages notebook access permissions under /api/notebook/permission. The POST replaces a
 * notebook's whole permission set with the submitted list inside one transaction, and the GET
 * lists the permissions stored for a notebook id. Both reply through ResponseEntity.ok with a
 * ResponseWrapper whose status reports the outcome.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.NotebookAcessPermission;
import com.quatalix.edp.db.datascience.service.NotebookAcessPermissionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/notebook/permission"})
public class NotebookAcessPermissionController {

    @Autowired
    private NotebookAcessPermissionService notebookAcessPermissionService;


    // Runs in one Spring transaction, so the deletes and inserts commit together. Because the
    // catch swallows exceptions, the handler marks the transaction rollback-only itself.
    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<ResponseWrapper<List<NotebookAcessPermission>>> saveDashBoardItemAcess(@RequestBody List<NotebookAcessPermission> notebookAcessPermission) {

        ResponseWrapper<List<NotebookAcessPermission>> responseStatus = new ResponseWrapper();

        try {
            // replace the notebook's existing permissions with the submitted ones; an empty list
            // has no notebook id and answers FAIL
            Long notebookId = notebookAcessPermission.get(0).getNotebookId();
            // Only the first element's notebookId decides which rows are removed, and the rest of
            // the list is saved as given. For example, if notebook 9 holds rows 5 and 6 and the
            // body has two entries for notebook 9, rows 5 and 6 are deleted, then both entries are
            // saved and returned.
            List<NotebookAcessPermission> existingAccess = notebookAcessPermissionService.findByNotebookId(notebookId);

            for (NotebookAcessPermission entity : existingAccess) {
                notebookAcessPermissionService.deleteById(entity.getId());
            }
            // Flushing sends the SQL to the database now, so constraint errors surface inside this
            // try and reach the rollback path.
            List<NotebookAcessPermission> dbPermissions = notebookAcessPermissionService.saveAllAndFlush(notebookAcessPermission);
            if (!dbPermissions.isEmpty()) {
                responseStatus.setData(dbPermissions);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("save permissions sucessfully");
            } else {
                responseStatus.setStatus(ResponseStatus.FAIL);
                responseStatus.setMessage("failed to save");
            }
        } catch (Exception e) {
            // Without this, the caught exception would let the transaction commit, keeping the
            // deletes without the new rows.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }

        return ResponseEntity.ok(responseStatus);
    }

    // notebookId is a required query parameter. A notebook with no stored permissions gets FAIL
    // "No data found."
    @RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<NotebookAcessPermission>>> getAllsaveDashBoardItemAcessByItemId(@RequestParam("notebookId") Long notebookId) throws Exception {
        ResponseWrapper<List<NotebookAcessPermission>> responseStatus = new ResponseWrapper();
        try {
            List<NotebookAcessPermission> dbPermissions = notebookAcessPermissionService.findByNotebookId(notebookId);
            if (!dbPermissions.isEmpty()) {
                responseStatus.setData(dbPermissions);
                responseStatus.setStatus(ResponseStatus.SUCCESS);
                responseStatus.setMessage("permissions info");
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
