/*
 * Exposes SystemDto records over REST under /api/SystemDto, with each operation delegated to
 * SystemDtoService. Each handler answers HTTP 200 and reports SUCCESS or FAIL inside a
 * ResponseWrapper. Null or empty results become FAIL, and a caught exception's message plus a
 * period goes into the message field. POST and PUT both call the service's save method: POST
 * stamps created and modified, and PUT stamps only modified.
 */
package com.quatalix.edp.api.data.workflow.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.workflow.entity.SystemDto;
import com.quatalix.edp.db.workflow.service.SystemDtoService;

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
@RequestMapping("/api/SystemDto")
public class SystemController {
	
	/**
	 * Every handler here depends on this injected service for lookup, save and delete.
	 */
	@Autowired
	private SystemDtoService systemDtoService;
	
	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<SystemDto>> save(@RequestBody SystemDto systemDto) {
		ResponseWrapper<SystemDto> responseStatus = new ResponseWrapper<>();
		// These timestamps are set outside the try block, so they apply even when save fails; the
		// two Date objects may differ by milliseconds.
		systemDto.setCreated(new Date());
		systemDto.setModified(new Date());
		try {
			SystemDto data = systemDtoService.save(systemDto);
			// A null result from save becomes FAIL with "failed to save" instead of an exception.
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save SystemDto sucessfully");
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
	
	@RequestMapping(method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<SystemDto>> update(@RequestBody SystemDto systemDto) {
		ResponseWrapper<SystemDto> responseStatus = new ResponseWrapper<>();
		try {
			// Only modified is refreshed, so created stays as sent in the request body.
			systemDto.setModified(new Date());
			SystemDto data = systemDtoService.save(systemDto);
			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update SystemDto  sucessfully");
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
	 * A GET on the base path with no parameters lists every record returned by findAll.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<SystemDto>>> getAll() throws Exception{
		ResponseWrapper<List<SystemDto>> responseStatus = new ResponseWrapper<>();
		try {
			List<SystemDto> data = systemDtoService.findAll();
			
			// An empty list is reported as FAIL with "No data found." rather than as SUCCESS with
			// no items.
			if (!data.isEmpty()) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");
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
     * Only requests whose Accept header is application/json reach this handler.
     */
    @RequestMapping(headers = "Accept=application/json",method = RequestMethod.GET, value = "/{id}")
    @ResponseBody
    public ResponseEntity<ResponseWrapper<SystemDto>> getById(@PathVariable long id) throws DbException {
        ResponseWrapper<SystemDto> response=new ResponseWrapper<>();
        try {
            final SystemDto systemDto=systemDtoService.findById(id);
		
            if(systemDto!=null) {
				
		 response.setData(systemDto);
                response.setStatus(ResponseStatus.SUCCESS);
                response.setMessage("SystemDto founds");
            }
             else {
                response.setStatus(ResponseStatus.FAIL);
                response.setMessage("Data stors not found");
            }

         }
		catch(Exception e){

			response.setStatus(ResponseStatus.FAIL);
            response.setMessage(e.getMessage()+".");
			// Only this handler also fills detailedMessage, with the same text as message.
			response.setDetailedMessage(e.getMessage()+".");
		}
        return ResponseEntity.ok(response); 
      }
	
	
	@RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<SystemDto>> delete(@PathVariable("id") long id) {
		ResponseWrapper<SystemDto> responseStatus = new ResponseWrapper<>();
		try {
			// Success is reported whenever deleteById returns normally, and there is no check that
			// the id existed.
			systemDtoService.deleteById(id);;
			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete SystemDto sucessfully");
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
