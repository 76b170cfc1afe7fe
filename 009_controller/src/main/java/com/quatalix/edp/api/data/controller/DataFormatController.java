/*
 * Exposes CRUD REST endpoints for DataFormat records under /api/data/format, and each handler
 * passes straight through to the injected DataFormatRepository. The GET handlers return one record
 * by path id or the whole list. POST stamps both created and modified times before saving, PUT
 * restamps only modified, and DELETE removes the entity described by the request body. Every
 * handler answers 200 and catches nothing, so repository exceptions leave the method uncaught.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.model.data.DataFormat;
import com.quatalix.edp.repository.data.DataFormatRepository;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/data/format")
public class DataFormatController {

	private static final Logger LOGGER = Logger.getLogger(DataFormatController.class);

	@Autowired
	private DataFormatRepository formatRepo;

    public DataFormatController() {

    }

    /**
     * Matches only GET requests whose Accept header is application/json, and the id comes from the
     * last path segment; for example, GET /api/data/format/7 looks up id 7.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    @ResponseBody
	public ResponseEntity<DataFormat> getActivatorId(@PathVariable("id") long id) throws DbException {
        // Optional.get() throws NoSuchElementException when no row has this id, so a missing id
        // ends in an exception rather than a null body.
        DataFormat entity = formatRepo.findById(id).get();
        return new ResponseEntity(entity, HttpStatus.OK);
    }

    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
    @ResponseBody
	public ResponseEntity<List<DataFormat>> getAllEntities() throws DbException {
        List<DataFormat> list = formatRepo.findAll();
        return new ResponseEntity(list, HttpStatus.OK);
    }

    @RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<DataFormat> createEntity(@RequestBody DataFormat entity) throws DbException {
		// The two separate new Date() calls mean created and modified can differ by a few
		// milliseconds.
		entity.setCreated(new Date());
		entity.setModified(new Date());
		formatRepo.save(entity);
		return new ResponseEntity(entity, HttpStatus.OK);
	}

    @RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
	@ResponseBody
	public ResponseEntity<DataFormat> updateEntity(@RequestBody DataFormat entity) throws DbException {
		// Only modified is stamped, so created keeps whatever value the client sent in the body.
		entity.setModified(new Date());
		formatRepo.save(entity);
		return new ResponseEntity(entity, HttpStatus.OK);
	}

    @RequestMapping(headers = "Content-Type=application/json", method = RequestMethod.DELETE)
	@ResponseBody
	public ResponseEntity<String> deleteEntity(@RequestBody DataFormat entity) throws DbException {
		// The entity to remove is read from the request body, which is why this mapping requires a
		// JSON Content-Type; success returns a 200 with no body.
		formatRepo.delete(entity);
		return new ResponseEntity(HttpStatus.OK);
	}

}
