/*
 * Exposes REST endpoints under /client that add, list, update and delete Client records by
 * delegating each call to ClientService and wrapping the outcome in a ResponseWrapper. Every
 * handler catches exceptions into a FAIL wrapper and still answers HTTP 200, so callers read the
 * wrapper's status for the result.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.entity.Client;
import com.quatalix.edp.kafka.service.ClientService;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/client")
@RestController
public class ClientController {
	/**
	 * Sole dependency of this controller; every read and write of Client records goes through it.
	 */
	@Autowired
	private ClientService clientService;

	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Client>> saveReport(@RequestBody Client client) {
		ResponseWrapper<Client> responseStatus = new ResponseWrapper<>();
		try {
			Client dbClient = clientService.save(client);
			// A null return from save is reported as a failed save rather than raised as an
			// exception.
			if (dbClient !=null) {
				responseStatus.setData(dbClient);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save client sucessfully");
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

	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<List<Client>>> getKafkaPerfTestDetail() throws Exception {
		ResponseWrapper<List<Client>> responseStatus = new ResponseWrapper<>();
		try {
			List<Client> clientInfo = clientService.findAll();

			// An empty list gets the same FAIL status as an error; the two differ only in the
			// message text.
			if (!clientInfo.isEmpty()) {
				responseStatus.setData(clientInfo);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("cluster info");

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

	@RequestMapping(value = "/update", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Client>> updateReport(@RequestBody Client client) {
		ResponseWrapper<Client> responseStatus = new ResponseWrapper<>();
		try {
			// Updating uses the same save call as adding; whether a record is replaced or inserted
			// depends on ClientService and the client's fields, not on this handler.
			Client dbClient = clientService.save(client);

			if (dbClient !=null) {
				responseStatus.setData(dbClient);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update client sucessfully");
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

	@RequestMapping(value = "/delete/{id}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Client>> deleteReport(@PathVariable("id") Long id) {
		ResponseWrapper<Client> responseStatus = new ResponseWrapper<>();
		try {

			// No result is checked: if deleteById returns without throwing, the handler reports
			// SUCCESS, and data stays unset in both outcomes.
			clientService.deleteById(id);

			responseStatus.setStatus(ResponseStatus.SUCCESS);
			responseStatus.setMessage("Delete client sucessfully");

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}
}
