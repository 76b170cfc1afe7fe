/*
 * Exposes REST endpoints under /api that save and delete tag records through the service. Each
 * handler packs its outcome into a ResponseWrapper and always answers HTTP 200. Callers must
 * therefore read the wrapper's status, not the HTTP code, to learn whether the call worked.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.catalog.entity.ArticalTag;
import com.quatalix.edp.catalog.service.ArticalTagService;
import com.quatalix.edp.catalog.util.ResponseStatus;
import com.quatalix.edp.catalog.util.ResponseWrapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api")
public class ArticalTagController {

	@Autowired
	private ArticalTagService articalTagService;

	/**
	 * Handles POST /api. Both timestamps are set from the server's clock before saving, which
	 * overwrites whatever the request body held.
	 */
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<ArticalTag>> saveArticalTag(@RequestBody ArticalTag articalTag) {
		ResponseWrapper<ArticalTag> responseStatus = new ResponseWrapper<ArticalTag>();
		articalTag.setCreated(new Date());
		articalTag.setModified(new Date());
		try {
			ArticalTag dbArticalTag = articalTagService.save(articalTag);
			if (dbArticalTag != null) {
				responseStatus.setData(dbArticalTag);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save ArticalTag sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");
			}
		} catch (Exception e) {
			// Any service exception becomes FAIL with the exception's message plus a period, so a
			// message of Duplicate key comes back as Duplicate key. with the period added.
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Handles DELETE /api/{id}. It reports SUCCESS whenever deleteById returns without throwing,
	 * and the wrapper carries no data.
	 */
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<ArticalTag>> deleteArticalTag(
			@PathVariable(value = "id") long id) {
		ResponseWrapper<ArticalTag> responseStatus = new ResponseWrapper<ArticalTag>();
		try {
			articalTagService.deleteById(id);
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete ArticalTag sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	

}
