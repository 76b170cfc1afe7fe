/*
 * Exposes CRUD REST endpoints for DataStore records under /api/data/store, and each handler
 * delegates directly to the injected DataStoreRepository. The GET handlers return one record by
 * path id or the full list. POST stamps created and modified and sets status to
 * GlobalConstants.ACTIVE before saving, PUT restamps modified only, and DELETE removes the entity
 * described by the body. Every handler answers 200 and catches nothing, so repository exceptions
 * escape to the framework.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.common.GlobalConstants;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.model.data.DataStore;
import com.quatalix.edp.repository.data.DataStoreRepository;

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
@RequestMapping("/api/data/store")
public class DataStoreController {

    private static final Logger LOGGER = Logger.getLogger(DataStoreController.class);

    @Autowired
    private DataStoreRepository storeRepo;

    public DataStoreController() {

    }

    /**
     * Matches only GET requests whose Accept header is application/json, with the id taken from
     * the last path segment.
     */
    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/{id}")
    @ResponseBody
    public ResponseEntity<DataStore> getActivatorId(@PathVariable("id") long id) throws DbException {
        // Optional.get() throws NoSuchElementException when no record has this id, so a missing id
        // never produces a null body.
        DataStore entity = storeRepo.findById(id).get();
        return new ResponseEntity(entity, HttpStatus.OK);
    }

    @RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<List<DataStore>> getAllEntities() throws DbException {
        List<DataStore> list = storeRepo.findAll();
        return new ResponseEntity(list, HttpStatus.OK);
    }

    @RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<DataStore> createEntity(@RequestBody DataStore entity) throws DbException {
        // Created, modified and status are overwritten on the server, whatever the client posted.
        entity.setCreated(new Date());
        entity.setModified(new Date());
        entity.setStatus(GlobalConstants.ACTIVE);
        // The response echoes the request object rather than the value that save returns.
        storeRepo.save(entity);
        return new ResponseEntity(entity, HttpStatus.OK);
    }

    @RequestMapping(headers = { "Accept=application/json", "Content-Type=application/json" }, method = RequestMethod.PUT)
    @ResponseBody
    public ResponseEntity<DataStore> updateEntity(@RequestBody DataStore entity) throws DbException {
        // Only modified is stamped, so created and status are stored as the client sent them.
        entity.setModified(new Date());
        storeRepo.save(entity);
        return new ResponseEntity(entity, HttpStatus.OK);
    }

    @RequestMapping(headers = "Content-Type=application/json", method = RequestMethod.DELETE)
    @ResponseBody
    public ResponseEntity<String> deleteEntity(@RequestBody DataStore entity) throws DbException {
        // The entity to delete comes from the JSON request body, and success returns a 200 with no
        // body.
        storeRepo.delete(entity);
        return new ResponseEntity(HttpStatus.OK);
    }

}
