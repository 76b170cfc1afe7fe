/*
 * Serves REST endpoints under /classify/image/profile that save, update, list, fetch by id and
 * delete by id ImageProfile records through ImageProfileService. Each handler answers HTTP 200 and
 * puts the outcome in a ResponseWrapper, turning caught exceptions into FAIL with the exception
 * message and a trailing period. Saving stamps created and modified times; updating refreshes only
 * the modified time.
 */
package com.quatalix.edp.catalog.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.datascience.entity.ImageProfile;
import com.quatalix.edp.db.datascience.service.ImageProfileService;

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
@RequestMapping("/classify/image/profile")
public class ImageProfileController {

	/**
	 * Injected by Spring and shared by every handler in this controller.
	 */
	@Autowired
	private ImageProfileService imageProfileService;

	// save
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<ImageProfile>> save(@RequestBody ImageProfile imageProfile) {

		ResponseWrapper<ImageProfile> responseStatus = new ResponseWrapper<>();
		// Stamped before the try block, so failures here escape the catch; the two Date instances
		// are separate and may differ by a millisecond.
		imageProfile.setCreated(new Date());
		imageProfile.setModified(new Date());
		try {
			// The wrapper returns whatever save gives back; null from save becomes FAIL with
			// "failed to save".
			ImageProfile dbImageProfile = imageProfileService.save(imageProfile);
			if (dbImageProfile != null) {
				responseStatus.setData(dbImageProfile);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save ImageProfile sucessfully");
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

	// update
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<ImageProfile>> update(@RequestBody ImageProfile imageProfile) {

		ResponseWrapper<ImageProfile> responseStatus = new ResponseWrapper();

		try {
			// Only modified is refreshed, inside the try; created stays as the request body
			// supplied it.
			imageProfile.setModified(new Date());
			ImageProfile data = imageProfileService.save(imageProfile);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update ImageProfile  sucessfully");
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
	 * Method used to fetch all ImageProfile info.
	 * 
	 * @return ResponseWrapper<List<ImageProfile>>
	 * @throws Exception
	 */
	// list
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<ImageProfile>>> getAll() throws Exception {

		ResponseWrapper<List<ImageProfile>> responseStatus = new ResponseWrapper();
		try {
			List<ImageProfile> dbImageProfiles = imageProfileService.findAll();
			// An empty list is reported as FAIL with "No data found." rather than as SUCCESS with
			// empty data; a null list would throw on isEmpty and be reported through the catch.
			if (!dbImageProfiles.isEmpty()) {
				responseStatus.setData(dbImageProfiles);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("ImageProfile info");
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
	 * GET /{id} is restricted by the Accept=application/json header condition; the path id must
	 * parse as a long.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
	@ResponseBody
	public ResponseEntity<ResponseWrapper<ImageProfile>> getById(@PathVariable long id) throws DbException {

		ResponseWrapper<ImageProfile> response = new ResponseWrapper<>();
		try {
			// The local variable shares the name of the ImageProfile type; inside this block that
			// name refers to the variable when used as a value.
			ImageProfile ImageProfile = imageProfileService.findById(id);
			if (ImageProfile != null) {
				response.setData(ImageProfile);
				response.setStatus(ResponseStatus.SUCCESS);
				response.setMessage("ImageProfile founds");
			} else {
				response.setStatus(ResponseStatus.FAIL);
				response.setMessage("Data stors not found");
			}
		} catch (Exception e) {
			response.setStatus(ResponseStatus.FAIL);
			response.setMessage(e.getMessage() + ".");
			// Only this handler in the controller fills the detailed message as well, with the
			// same text.
			response.setDetailedMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(response);
	}
	
	
	 
	 @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	    public ResponseEntity<ResponseWrapper<ImageProfile>> delete(@PathVariable(value = "id") long id) {
	       
		 ResponseWrapper<ImageProfile> responseStatus = new ResponseWrapper();
	        try {
	        	// SUCCESS is reported whenever deleteById returns without throwing; this method
	        	// makes no existence check of its own.
	        	imageProfileService.deleteById(id);
	            responseStatus.setStatus(ResponseStatus.SUCCESS);
	            responseStatus.setMessage("Delete ImageProfile sucessfully");
	        } catch (Exception e) {
	            responseStatus.setStatus(ResponseStatus.FAIL);
	            responseStatus.setMessage(e.getMessage() + ".");
	        }
	        // Failures are reported only through the wrapper status, so a failed delete still gets
	        // HTTP 200.
	        return ResponseEntity.ok(responseStatus);
	    }

	
}
