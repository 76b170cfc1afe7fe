/*
 * Serves REST endpoints under /api/mlModel/instance that create, update, list, read, delete and
 * search MlModelInstance records, each delegating one call to MlModelInstanceService. Each handler
 * builds a ResponseWrapper and returns it through ResponseEntity.ok, so callers read the wrapper
 * status, not the HTTP code, to tell SUCCESS from FAIL. Exceptions thrown inside the try blocks
 * are caught, and their message plus a period becomes the FAIL message. These records are also
 * created by the train endpoint of MlModelController, which names each one after its model.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.MlModelInstance;
import com.quatalix.edp.db.datascience.service.MlModelInstanceService;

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

@RequestMapping("/api/mlModel/instance")
@RestController
public class MlModelInstanceController {

	/**
	 * Single service that every handler in this controller delegates to; none of the handlers
	 * keeps state of its own between requests.
	 */
	@Autowired
	private MlModelInstanceService mlModelInstanceService;
	
	
	/**
	 * Created and modified are set from the server clock before saving, replacing any values in
	 * the body; a null from save becomes FAIL with "failed to save".
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<MlModelInstance>> saveDataMlModelInstance(@RequestBody MlModelInstance mlModelInstance){
		
		ResponseWrapper<MlModelInstance> responseStatus = new ResponseWrapper<>();
		mlModelInstance.setCreated(new Date());
		mlModelInstance.setModified(new Date());
		
		try {
			MlModelInstance dbMlModelInstance = mlModelInstanceService.save(mlModelInstance);
			if (dbMlModelInstance != null) {
				responseStatus.setData(dbMlModelInstance);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save MlModelInstance sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+"." );
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	
	/**
	 * Shares the service save call with create, but restamps only modified, so created is stored
	 * as the client sent it, even when that is null.
	 */
	@RequestMapping(method = RequestMethod.PUT )
	public ResponseEntity<ResponseWrapper<MlModelInstance>> updateMlModelInstance(@RequestBody MlModelInstance mlModelInstance){
		ResponseWrapper<MlModelInstance> responseStatus = new ResponseWrapper<MlModelInstance>();

		try {
			
			mlModelInstance.setModified(new Date());
		
			MlModelInstance data =mlModelInstanceService.save(mlModelInstance);
		
			
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update MlModelInstance  sucessfully");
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
	 * An empty result is FAIL with "No data found."; a null list from the service throws on
	 * isEmpty and also ends as FAIL through the catch branch.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<MlModelInstance>>> getAllMlModelInstance() throws Exception {
		ResponseWrapper<List<MlModelInstance>> responseStatus = new ResponseWrapper<>();
		try {
			List<MlModelInstance> dbMlModelInstances = mlModelInstanceService.findAll();
			if (!dbMlModelInstances.isEmpty()) {
				responseStatus.setData(dbMlModelInstances);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("MlModelInstance info");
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
	 * A missing id yields FAIL with HTTP 200, not 404; on an exception the same text is placed in
	 * both message and detailedMessage.
	 */
	@RequestMapping(headers = { "Accept=application/json" }, method = RequestMethod.GET, value="/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<MlModelInstance>> getMlModelInstanceById(@PathVariable long id) throws DbException {

		ResponseWrapper<MlModelInstance> response = new ResponseWrapper<>();
		try {
			
			MlModelInstance MlModelInstance = mlModelInstanceService.findById(id);
			if (MlModelInstance != null) {
				response.setData(MlModelInstance);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("MlModelInstance founds");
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
	 * SUCCESS means only that deleteById did not throw; whether an unknown id throws depends on
	 * the service, so a repeated delete may still report success.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<MlModelInstance>> deleteMlModelInstance(@PathVariable("id") long id) {
		ResponseWrapper<MlModelInstance> responseStatus = new ResponseWrapper<>();
		try {
			mlModelInstanceService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete MlModelInstance sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	@RequestMapping(method = RequestMethod.GET,value="/find")
	public ResponseEntity<ResponseWrapper<List<MlModelInstance>>> findByName(@RequestParam("name") String name)
			throws Exception {
		ResponseWrapper<List<MlModelInstance>> responseStatus = new ResponseWrapper<>();
		try {
			List<MlModelInstance> data = mlModelInstanceService.findByName(name);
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
