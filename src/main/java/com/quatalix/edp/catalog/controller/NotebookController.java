/*
 * Exposes notebook records over HTTP and pairs each stored row with a note held by an external
 * notebook provider. Create and update first call the provider named by the notebook's provider
 * string, through the API factory. They then copy the returned note id onto the row and persist it
 * through the notebook service. Reads and deletes touch only the service. Every handler reports
 * SUCCESS or FAIL with a message in a ResponseWrapper and answers HTTP 200 even on failure, so
 * callers must check the wrapper status.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.Notebook;
import com.quatalix.edp.db.datascience.entity.NotebookAcessPermission;
import com.quatalix.edp.db.datascience.service.NotebookAcessPermissionService;
import com.quatalix.edp.db.datascience.service.NotebookService;
import com.quatalix.edp.notebook.NotebookApi;
import com.quatalix.edp.notebook.factory.NotebookApiFactory;
import com.quatalix.edp.notebook.model.NotebookNote;
import com.quatalix.edp.notebook.model.NotebookProvider;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
@RequestMapping("/api/notbook")
public class NotebookController {

	@Autowired
	private NotebookService notebookService;

	@Autowired
	private NotebookApiFactory notebookApiFactory;
	
	/**
	 * Supplies the per-user read and write grants that the project lookup uses to list notebooks
	 * shared with a user.
	 */
	@Autowired
	private NotebookAcessPermissionService notebookAcessPermissionService ;
	

	/**
	 * Creates a notebook in four steps: reject a name that is already stored, create the provider
	 * note, stamp the current time, and save the row with the new note id.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Notebook>> save(@RequestBody Notebook notebook) {
		ResponseWrapper<Notebook> responseStatus = new ResponseWrapper<Notebook>();
		// The name check runs outside the try, so an exception from the lookup propagates instead
		// of becoming a FAIL response.
		if (checkDublicateEntity(notebook)) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage("Name is  alreday Available");
			return ResponseEntity.ok(responseStatus);
		}
		try {
			// Enum valueOf throws for an unknown or null provider string, and the catch below
			// turns that into a FAIL message.
			NotebookApi notebookApi = notebookApiFactory
					.getNotebookApi(NotebookProvider.valueOf(notebook.getProvider()));
			// The provider note is created before the row is saved, so the row can store the note
			// id that later update and panel calls use to reach it.
			NotebookNote note = notebookApi.createNote(new NotebookNote(notebook.getName()));
			notebook.setNoteId(note.getNoteId());
			notebook.setCreated(new Date());
			notebook.setModified(new Date());
			Notebook data = notebookService.save(notebook);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save Notebook sucessfully");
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
	 * Returns true when the service finds a stored notebook with this name; only a null lookup
	 * result counts as free.
	 */
	public boolean checkDublicateEntity(Notebook notebook) {
		Notebook dbEntity = notebookService.findByName(notebook.getName());
		if (dbEntity == null) {
			return false;
		}
		return true;
	}

	/**
	 * Sends the new name to the provider note, then saves the request body with the note id that
	 * the provider returns.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Notebook>> update(@RequestBody Notebook notebook) {
		ResponseWrapper<Notebook> responseStatus = new ResponseWrapper<Notebook>();
		try {
			notebook.setModified(new Date());
			NotebookApi notebookApi = notebookApiFactory
					.getNotebookApi(NotebookProvider.valueOf(notebook.getProvider()));
			// The note id comes from the stored row with this id, not from the request body. If
			// findById returns null, the dereference throws and the catch reports FAIL.
			NotebookNote panel = notebookApi.updateNote(new NotebookNote(notebook.getName(),  notebookService.findById( notebook.getId()).getNoteId()));
			notebook.setNoteId(panel.getNoteId());
			notebook.setModified(new Date());
			Notebook data = notebookService.save(notebook);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update Notebook  sucessfully");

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
	 * An empty table is reported as FAIL with "No data found.", not as SUCCESS with an empty list.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Notebook>>> getAll() throws Exception {
		ResponseWrapper<List<Notebook>> responseStatus = new ResponseWrapper<List<Notebook>>();
		try {
			List<Notebook> dbNotebooks = notebookService.findAll();
			if (!dbNotebooks.isEmpty()) {
				responseStatus.setData(dbNotebooks);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Notebook info");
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
	
	
	@RequestMapping(headers = { "Accept=application/json" }, method = RequestMethod.GET, value = "/{id}")
	public @ResponseBody ResponseEntity<ResponseWrapper<Notebook>> getById(@PathVariable long id) throws DbException {
		ResponseWrapper<Notebook> response = new ResponseWrapper<Notebook>();
		try {
			Notebook Notebook = notebookService.findById(id);
			if (Notebook != null) {
				response.setData(Notebook);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Notebook founds");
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
	 * Deletes only the stored row; no provider call is made, so the provider note stays. SUCCESS
	 * means deleteById returned without throwing.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Notebook>> delete(@PathVariable("id") long id) {
		ResponseWrapper<Notebook> responseStatus = new ResponseWrapper<Notebook>();
		try {
			notebookService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete Notebook sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	/**
	 * Lists notebooks in a project visible to a user. Notebooks from findByProjectIdAndUserId get
	 * full rights, and others are added with flags copied from their grants. Example for user 7:
	 * that lookup returns A, and notebook B, whose user id is 3, has a grant for 7 with read true
	 * and write false. The result holds A as read and write, and B as read only.
	 */
	@RequestMapping(method = RequestMethod.GET,value = "/find")
	public ResponseEntity<ResponseWrapper<Set<Notebook>>> findByProjectId(@RequestParam(value = "projectId") Long projectId , @RequestParam(value  = "userId") long userId ) throws Exception {
		ResponseWrapper<Set<Notebook>> responseStatus = new ResponseWrapper<Set<Notebook>>();
		try {
			List<Notebook> data = notebookService.findByProjectId(projectId);
			 List<Notebook> userNotebook = notebookService.findByProjectIdAndUserId( projectId, userId);
			Set<Notebook> accessNotebook = new HashSet<Notebook>();
			Set<Notebook> result = new HashSet<Notebook>();
			for( Notebook notebook :data) {	
			// Grants are fetched with one query per notebook in the project.
			List<NotebookAcessPermission>  permissions	= notebookAcessPermissionService.findByNotebookIdAndUserId( notebook.getId(),userId );
			if(!permissions.isEmpty()) {
				for( NotebookAcessPermission permission : permissions) {
					// A grant counts only on a notebook whose user id differs from the grantee, so
					// grants on one's own notebook are ignored. With several matching grants, the
					// last one's flags stay on the object.
					if( permission.getUserId()==userId && notebook.getUserId() !=permission.getUserId() ) {
						notebook.setRead(permission.isRead());
						notebook.setWrite(permission.isWrite());
						accessNotebook.add(notebook);
					}
				}}
				}
			// Notebooks from the user lookup are forced to read and write true. Whether a notebook
			// present in both sets collapses to one depends on Notebook's equals and hashCode.
			for( Notebook notebook : userNotebook) {
				notebook.setRead(true);
				notebook.setWrite(true);
				result.add(notebook);
			}
			for( Notebook notebook : accessNotebook)
			{
				result.add(notebook);
			}
			if (!result.isEmpty()) {
				responseStatus.setData(result);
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
