/*
 * Provides two read-only endpoints under /api/dataexplorer. One lists field functions from
 * FieldFuntionService inside a ResponseWrapper wrapped in a 200 ResponseEntity. The other asks
 * DataExplorerDao for the distinct values of a field in a data store and returns them in a
 * MethodResponse body along with their count. The two endpoints use different response envelopes,
 * so clients must parse each differently.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.BaseDto;
import com.quatalix.edp.api.data.modal.FieldFuntion;
import com.quatalix.edp.api.data.service.DataExplorerDao;
import com.quatalix.edp.api.data.service.FieldFuntionService;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/dataexplorer")
public class DataExplorerController {

	@Autowired
	private FieldFuntionService fieldFuntionService;

	@Autowired
	private DataExplorerDao dataExplorerDao;

	/**
	 * The path is spelled "/funtion" and clients must call it exactly that way.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/funtion")
	public ResponseEntity<ResponseWrapper<List<FieldFuntion>>> getAllFieldFunctions() throws Exception {

		ResponseWrapper<List<FieldFuntion>> responseStatus = new ResponseWrapper<List<FieldFuntion>>();
		try {
			List<FieldFuntion> dbFieldFunctions = fieldFuntionService.findAll();
			// As with other list endpoints, an empty result is reported as FAIL rather than as an
			// empty success.
			if (!dbFieldFunctions.isEmpty()) {

				responseStatus.setData(dbFieldFunctions);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("fieldFuntion info");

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
	 * All three request parameters are required by default, so Spring rejects a request missing
	 * any of them before this method runs.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getDistinctFieldValues")
	public @ResponseBody MethodResponse getDistinctFieldValues(@RequestParam("dataStoreId") Long dataStoreId,
			@RequestParam()Long id, @RequestParam()String name) {

		MethodResponse response = new MethodResponse();

		try {
			ArrayList<BaseDto> list = dataExplorerDao.
					getDistinctFieldValues(dataStoreId, id, name);
			response.setData(list);
			// Count mirrors the list size, cast to long for the setter; for example, three
			// distinct values give count 3.
			response.setCount((long) list.size());
			response.setSuccess(true);
		} catch (SQLException e) {

			// Only SQLException is caught here; any other exception from the DAO, or a null list
			// reaching list.size(), escapes the method to Spring's error handling.
			response.setSuccess(false);
			response.setMsg(e.getMessage());
			e.printStackTrace();
		}
		return response;
	}
}
