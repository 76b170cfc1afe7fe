/*
 * Serves REST endpoints under /api/mlModel/service that create, update, list, read, delete and
 * search MlModelServiceEntity records, each handler forwarding one call to
 * MlModelServiceEntityService. Results travel in a ResponseWrapper that is always returned with
 * HTTP 200, and its status carries SUCCESS or FAIL. Service exceptions are caught and reported as
 * FAIL with the exception message and a trailing period. Searches go by model name, so these
 * records can be listed per model alongside the instance records of the sibling controller.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.MlModelServiceEntity;
import com.quatalix.edp.db.datascience.service.MlModelServiceEntityService;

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

@RequestMapping("/api/mlModel/service")
@RestController
public class MlModelServiceEntityController {

	/**
	 * Only collaborator of this controller; every handler calls exactly one of its methods per
	 * request.
	 */
	@Autowired
	private MlModelServiceEntityService mlModelServiceEntityService;



	/**
	 * Stamps created and modified with the current server time before saving, overwriting anything
	 * sent; a null from save becomes FAIL with "failed to save", and a thrown exception becomes
	 * FAIL with its message.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<MlModelServiceEntity>> save(@RequestBody MlModelServiceEntity mlModelServiceEntity){

		ResponseWrapper<MlModelServiceEntity> responseStatus = new ResponseWrapper<>();
		mlModelServiceEntity.setCreated(new Date());
		mlModelServiceEntity.setModified(new Date());

		try {
			MlModelServiceEntity dbMlModelServiceEntity = mlModelServiceEntityService.save(mlModelServiceEntity);
			if (dbMlModelServiceEntity != null) {
				responseStatus.setData(dbMlModelServiceEntity);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save MlModelServiceEntity sucessfully");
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
	 * The parameter has the same name as its type, so inside this method MlModelServiceEntity
	 * means the request body object and setModified is an instance call on it. Only modified is
	 * refreshed; created and every other field are saved as received, and whether this inserts or
	 * updates is the service's decision.
	 */
	@RequestMapping(method = RequestMethod.PUT )
	public ResponseEntity<ResponseWrapper<MlModelServiceEntity>> update(@RequestBody MlModelServiceEntity MlModelServiceEntity){
		ResponseWrapper<MlModelServiceEntity> responseStatus = new ResponseWrapper<MlModelServiceEntity>();

		try {

			MlModelServiceEntity.setModified(new Date());

			MlModelServiceEntity data =mlModelServiceEntityService.save(MlModelServiceEntity);


			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update MlModelServiceEntity  sucessfully");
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
	 * No records gives FAIL with "No data found." instead of SUCCESS with an empty list, so
	 * clients should not treat FAIL as an error by itself.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<MlModelServiceEntity>>> getAll() throws Exception {
		ResponseWrapper<List<MlModelServiceEntity>> responseStatus = new ResponseWrapper<>();
		try {
			List<MlModelServiceEntity> dbMlModelServiceEntities = mlModelServiceEntityService.findAll();
			if (!dbMlModelServiceEntities.isEmpty()) {
				responseStatus.setData(dbMlModelServiceEntities);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("MlModelServiceEntity info");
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
	 * A missing id is FAIL in an HTTP 200 response rather than a 404; an exception fills both
	 * message and detailedMessage with the same text.
	 */
	@RequestMapping(headers = { "Accept=application/json" }, method = RequestMethod.GET, value="/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<MlModelServiceEntity>> getById(@PathVariable long id) throws DbException {

		ResponseWrapper<MlModelServiceEntity> response = new ResponseWrapper<>();
		try {

			MlModelServiceEntity MlModelServiceEntity = mlModelServiceEntityService.findById(id);
			if (MlModelServiceEntity != null) {
				response.setData(MlModelServiceEntity);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("MlModelServiceEntity founds");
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
	 * Reports SUCCESS whenever deleteById returns normally; an unknown id counts as success unless
	 * the service throws for it.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<MlModelServiceEntity>> delete(@PathVariable("id") long id) {
		ResponseWrapper<MlModelServiceEntity> responseStatus = new ResponseWrapper<>();
		try {
			mlModelServiceEntityService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete MlModelServiceEntity sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Filters by the required model query parameter through findByModel, despite the method's own
	 * name; routing uses only GET /api/mlModel/service/find. An empty match is reported as FAIL
	 * with "No data found.".
	 */
	@RequestMapping(method = RequestMethod.GET,value="/find")
	public ResponseEntity<ResponseWrapper<List<MlModelServiceEntity>>>  findByProfileId(@RequestParam("model") String model)
			throws Exception {
		ResponseWrapper<List<MlModelServiceEntity>> responseStatus = new ResponseWrapper<>();
		try {
			List<MlModelServiceEntity> data = mlModelServiceEntityService.findByModel(model);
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
