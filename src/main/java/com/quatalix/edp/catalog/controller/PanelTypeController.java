/*
 * Serves the full list of panel types from the panel type service, wrapped in a ResponseWrapper
 * inside an HTTP 200 response.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.PanelType;
import com.quatalix.edp.db.datascience.service.PanelTypeService;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/panel/type")
public class PanelTypeController {
	
	/**
	 * Log4j logger that records the listing's failures only.
	 */
	private static final Logger logger = Logger.getLogger(PanelTypeController.class);
	@Autowired
	private PanelTypeService  panelTypeService;

	/**
	 * An empty list is reported as FAIL rather than SUCCESS with no data. An exception is logged
	 * with its stack trace, and its message is copied into both message fields.
	 */
	@RequestMapping(headers = { "Accept=application/json" }, method = RequestMethod.GET)
	public @ResponseBody ResponseEntity<ResponseWrapper<List<PanelType>>> getAllEntities() throws DbException {
		ResponseWrapper<List<PanelType>> response = new ResponseWrapper<List<PanelType>>();
		try {
			List<PanelType> list =  panelTypeService.findAll();
			if (!list.isEmpty()) {
				response.setData(list);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("Data stors founds");
				
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage()+".");
			response.setDetailedMessage(e.getMessage()+".");
			logger.error("Error while reading data location details.", e);
		}
		return ResponseEntity.ok(response);
	}
	
}
