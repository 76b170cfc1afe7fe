/*
 * Keeps each stored notebook panel in step with a paragraph in its notebook's external provider
 * note. Each write handler finds the owning notebook by the panel's notebook name and picks the
 * provider API from that notebook's provider string. It then performs the remote operation and
 * saves or deletes the local row. Except for the listing, handlers have no try block. Service and
 * provider exceptions, and null lookups, propagate out of the request instead of becoming a FAIL
 * wrapper, and results are returned bare.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.Notebook;
import com.quatalix.edp.db.datascience.entity.NotebookPanel;
import com.quatalix.edp.db.datascience.service.NotebookPanelService;
import com.quatalix.edp.db.datascience.service.NotebookService;
import com.quatalix.edp.notebook.NotebookApi;
import com.quatalix.edp.notebook.exception.NotebookException;
import com.quatalix.edp.notebook.factory.NotebookApiFactory;
import com.quatalix.edp.notebook.model.NotebookProvider;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/notebook/panel")
public class NotebookPanelController {

	@Autowired
	private NotebookPanelService notebookPanelService;
	
	@Autowired
	private NotebookApiFactory notebookApiFactory;
	
	@Autowired
	private NotebookService notebookService;
	
	/**
	 * Lists panels whose notebook field matches the given name; an empty list is reported as FAIL.
	 */
	@RequestMapping(method = RequestMethod.GET,value = "/find")
	public ResponseEntity<ResponseWrapper<List<NotebookPanel>>> findByNotebook(@RequestParam(value = "notebook") String notebook) throws Exception {
		ResponseWrapper<List<NotebookPanel>> responseStatus = new ResponseWrapper<List<NotebookPanel>>();
		try {
			List<NotebookPanel> data = notebookPanelService.findByNotebook(notebook);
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

	/**
	 * Builds the provider request from the notebook's note id and the panel's description, code
	 * and type.
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST, value = "/create")
	public @ResponseBody NotebookPanel createNotebookPanel(@RequestBody NotebookPanel entity) throws DbException, NotebookException {

		Notebook notebook = notebookService.findByName(entity.getNotebook());
		NotebookApi notebookApi = notebookApiFactory
				.getNotebookApi(NotebookProvider.valueOf(notebook.getProvider()));
		com.quatalix.edp.notebook.model.NotebookPanel req = new com.quatalix.edp.notebook.model.NotebookPanel(notebook.getNoteId(), 
				entity.getDescription(), entity.getCode(), entity.getType());
		// The reassignment keeps only the provider's reply, whose paragraph id, result and result
		// type are copied onto the entity before it is saved and returned.
		req = notebookApi.createPanel(req);
		entity.setCreated(new Date());
		entity.setModified(new Date());
		entity.setResult(req.getResult());
		entity.setResultType(req.getResultType());
		entity.setParagraphId(req.getParagraphId());

		notebookPanelService.save(entity);
		return entity;
	}

	/**
	 * Created time, properties and the paragraph sent to the provider come from the stored panel
	 * with the body's id; only description, code and type come from the body. The notebook is
	 * resolved through the stored panel's name, so a different notebook name in the body is not
	 * used.
	 */
	@RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST, value = "/update")
	public @ResponseBody NotebookPanel updateNotebookPanel(@RequestBody NotebookPanel entity) throws DbException, NotebookException {
		NotebookPanel entityFetched = notebookPanelService.findById(entity.getId());
		Notebook notebook = notebookService.findByName(entityFetched.getNotebook());

		NotebookApi notebookApi = notebookApiFactory
				.getNotebookApi(NotebookProvider.valueOf(notebook.getProvider()));
		com.quatalix.edp.notebook.model.NotebookPanel panel = notebookApi.updatePanel(new com.quatalix.edp.notebook.model.NotebookPanel(notebook.getNoteId(), entity.getDescription(),
				entity.getCode(), entity.getType()).setParagraphId(entityFetched.getParagraphId()));

		entity.setCreated(entityFetched.getCreated());
		entity.setResult(panel.getResult());
		entity.setResultType(panel.getResultType());
		entity.setProperties(entityFetched.getProperties());
		entity.setParagraphId(panel.getParagraphId());

		entity.setModified(new Date());
		notebookPanelService.save(entity);
		return entity;
	}

	/**
	 * Removes the provider paragraph first, using the stored paragraph id and the notebook's note
	 * id. If that call throws, the local row is kept. Returns true only when both steps complete.
	 */
	@RequestMapping(headers = { "Content-Type=application/json" }, method = RequestMethod.POST, value = "/delete")
	public @ResponseBody boolean deleteNotebookPanel(@RequestBody NotebookPanel entity) throws DbException, NotebookException {
		NotebookPanel entityFetched = notebookPanelService.findById(entity.getId());
		Notebook notebook = notebookService.findByName(entityFetched.getNotebook());

	
		NotebookApi notebookApi = notebookApiFactory
				.getNotebookApi(NotebookProvider.valueOf(notebook.getProvider()));
		notebookApi.deletePanel(new com.quatalix.edp.notebook.model.NotebookPanel(entityFetched.getParagraphId(), notebook.getNoteId()));

		notebookPanelService.delete(entityFetched);
		return true;
	}

	/**
	 * Executes the body's code and type at the stored panel's paragraph. It then writes code,
	 * type, result and result type onto the stored panel. The body's description is sent to the
	 * provider but not saved.
	 */
	@RequestMapping(headers = { "Content-Type=application/json" }, method = RequestMethod.POST, value = "/run")
	public @ResponseBody MethodResponse runNotebookPanel(@RequestBody NotebookPanel entity) throws DbException, NotebookException {

		NotebookPanel panel = notebookPanelService.findById(entity.getId());

		Notebook notebook = notebookService.findByName(panel.getNotebook());

		NotebookApi notebookApi = notebookApiFactory
				.getNotebookApi(NotebookProvider.valueOf(notebook.getProvider()));
		com.quatalix.edp.notebook.model.NotebookPanel req = new com.quatalix.edp.notebook.model.NotebookPanel(notebook.getNoteId(), 
				entity.getDescription(), entity.getCode(), entity.getType()).setParagraphId(panel.getParagraphId());
		com.quatalix.edp.notebook.model.NotebookPanel response = notebookApi.execute(req);

		panel.setCode(entity.getCode());
		panel.setType(entity.getType());

		panel.setModified(new Date());
		panel.setResult(response.getResult());
		panel.setResultType(response.getResultType());
		notebookPanelService.save(panel);

		// The caller gets the provider reply wrapped in MethodResponse, not the saved panel.
		return new MethodResponse(response);
	}
}
