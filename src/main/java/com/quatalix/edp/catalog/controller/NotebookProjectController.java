/*
 * Offers create, update, list, fetch and delete endpoints for notebook projects, each delegating
 * to the project service. Each reports SUCCESS or FAIL with a message in a ResponseWrapper inside
 * an HTTP 200 response. No notebook provider is involved. The created and modified timestamps are
 * the only fields this controller sets itself.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.NotebookProject;
import com.quatalix.edp.db.datascience.service.NotebookProjectService;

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
@RequestMapping("/api/notbook/project")
public class NotebookProjectController {

	@Autowired
	private NotebookProjectService notebookProjectService;
	
	
	/**
	 * Created and modified are stamped with the current time before the try, overriding any values
	 * in the body. A null return from save is reported as FAIL.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<NotebookProject>> save(@RequestBody NotebookProject notebookProject) {
		ResponseWrapper<NotebookProject> responseStatus = new ResponseWrapper<NotebookProject>();
		notebookProject.setCreated(new Date());
		notebookProject.setModified(new Date());

		 
			try {
				NotebookProject dbNotebookProject = notebookProjectService.save(notebookProject);
				if (dbNotebookProject != null) {
					responseStatus.setData(dbNotebookProject);
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("save NotebookProject sucessfully");
				}else {
					responseStatus.setStatus(ResponseStatus.FAIL);
					responseStatus.setMessage("failed to save");
				}
			} catch (Exception e) {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage(e.getMessage()+".");
			}	
		return ResponseEntity.ok( responseStatus);
	}

	/**
	 * Only modified is refreshed. Created is passed through from the request body, so save
	 * receives whatever value the client sent, or none.
	 */
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<NotebookProject>> update(@RequestBody NotebookProject notebookProject ) {
		ResponseWrapper<NotebookProject> responseStatus = new ResponseWrapper<NotebookProject>();
	   try {
	    notebookProject.setModified(new Date());
	    NotebookProject data = notebookProjectService.save(notebookProject);
		if(data !=null) {
       	responseStatus.setData(data);
       	responseStatus.setStatus(ResponseStatus.SUCCESS);
       	responseStatus.setMessage("Update NotebookProject  sucessfully");

    } else {
       	responseStatus.setStatus(ResponseStatus.FAIL);
       	responseStatus.setMessage("Failed to Update");
    }} 
	catch (Exception e) {
		responseStatus.setStatus(ResponseStatus.FAIL);
		responseStatus.setMessage(e.getMessage()+".");	}
	return ResponseEntity.ok( responseStatus);
	}
	

	/**
	 * An empty project list is reported as FAIL with "No data found." rather than SUCCESS with no
	 * data.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<NotebookProject>>> getAll() throws Exception {
		ResponseWrapper<List<NotebookProject>> responseStatus = new ResponseWrapper<List<NotebookProject>>();
		try {
			List<NotebookProject> dbNotebookProjects = notebookProjectService.findAll();
			if (!dbNotebookProjects.isEmpty()) {
				responseStatus.setData(dbNotebookProjects);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("NotebookProject info");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");		}
		return ResponseEntity.ok( responseStatus);
	}
	
	
	 /**
	  * A null result from findById gives FAIL. An exception fills both the message and the
	  * detailed message with the same text.
	  */
	 @RequestMapping(headers = {"Accept=application/json"}, method = RequestMethod.GET, value ="/{id}")
		public @ResponseBody ResponseEntity<ResponseWrapper<NotebookProject>> getById(@PathVariable long id) throws DbException {
			ResponseWrapper<NotebookProject> response = new ResponseWrapper<NotebookProject>();
			try {
				NotebookProject NotebookProject = notebookProjectService.findById(id);			
				if (NotebookProject != null) {
					response.setData(NotebookProject);
					response.setStatus(ResponseStatus.SUCCESS);;
					response.setMessage("NotebookProject founds");
				}
				else {
					response.setStatus(ResponseStatus.FAIL);
					response.setMessage("Data stors not found");
				}
			} catch (Exception e) {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage(e.getMessage()+".");
				response.setDetailedMessage(e.getMessage()+".");
			}	
			return ResponseEntity.ok(response);
		}
	



	 /**
	  * SUCCESS only means deleteById returned without throwing. The controller does not check that
	  * the project existed and does not touch its notebooks itself.
	  */
	 @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	 public ResponseEntity<ResponseWrapper<NotebookProject>> delete(@PathVariable("id") long id) {
		 ResponseWrapper<NotebookProject> responseStatus = new ResponseWrapper<NotebookProject>();
	        try {
	        	notebookProjectService.deleteById(id);
	        	responseStatus.setStatus(ResponseStatus.SUCCESS);
	        	responseStatus.setMessage("Delete NotebookProject sucessfully");	        } 
	        catch (Exception e) {
	        	responseStatus.setStatus(ResponseStatus.FAIL);
	        	responseStatus.setMessage(e.getMessage()+ ".");
	        }
	        return ResponseEntity.ok( responseStatus);
	    }
}
