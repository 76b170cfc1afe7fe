/*
 * Forwards connector requests to the Kafka Connect REST service. Each handler builds a remote URL
 * from Config.getkConnectUrl() plus a path, calls it through the shared RestTemplate, and puts the
 * body or status code into a ResponseWrapper marked SUCCESS or FAIL with a message. Inbound routes
 * sit under /connector/, while the remote paths use /connectors or /connector-plugins. Every
 * handler replies with HTTP 200 even when the remote call fails, so clients must read the
 * wrapper's status field.
 */
package com.quatalix.edp.kconnect.controller;

import com.quatalix.edp.kafka.config.Config;
import com.quatalix.edp.kconnect.utils.Constants;
import com.quatalix.edp.kconnect.utils.ResponseStatus;
import com.quatalix.edp.kconnect.utils.ResponseWrapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
public class KafkaConnectController {

	/**
	 * Injected from the RestTemplate bean in the application class.
	 */
	@Autowired
	private RestTemplate restClient;

	// fetch all registered connectors
	@SuppressWarnings("unused")
	@RequestMapping(value = Constants.GET_ALL_CONNECTORS, method = RequestMethod.GET)

	public ResponseEntity<ResponseWrapper<String[]>> getAllConnector() {

		ResponseWrapper<String[]> responseStatus = new ResponseWrapper<String[]>();
		try {

			// The handler's own route string is reused as the remote path, so a GET on /connectors
			// here calls the Connect URL followed by /connectors.
			ResponseEntity<String[]> connectors = restClient
					.getForEntity(Config.getkConnectUrl() + Constants.GET_ALL_CONNECTORS, String[].class);
			if (connectors != null) {
				responseStatus.setData(connectors.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("connectors  found.");

			} else {

				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}

		} catch (Exception e) {
			// RestTemplate's default error handler throws on 4xx and 5xx replies, so remote errors
			// also end up here as FAIL, with the exception text and a trailing period.
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");

		}

		// The HTTP status is always 200; the wrapper's status carries the outcome.
		return ResponseEntity.ok(responseStatus);

	}

	/**
	 * Maps the inbound /connector/{name} to the remote /connectors/{name}; for example, GET
	 * /connector/jdbc-sink calls the Connect URL followed by /connectors/jdbc-sink.
	 */
	@RequestMapping(value = Constants.CONNECTOR_API + "{connectorName}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getConnectorByName(
			@PathVariable("connectorName") String connectorName) {

		ResponseWrapper<Object> responseStatus = new ResponseWrapper<Object>();

		try {
			// The body is read as a plain Object, so whatever JSON the service returns is passed
			// through without a fixed type.
			ResponseEntity<Object> response = restClient.getForEntity(
					Config.getkConnectUrl() + Constants.GET_ALL_CONNECTORS + "/" + connectorName, Object.class);
			if (response != null) {

				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("connector found.");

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
	 * Forwards the request body to the remote /connectors/{name}/config with PUT, which Kafka
	 * Connect treats as create-or-update for that connector name.
	 */
	@RequestMapping(value = Constants.CONNECTOR_API + "{connectorName}", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Object>> createConnector(
			@PathVariable("connectorName") String connectorName, @RequestBody Object connector) {

		ResponseWrapper<Object> responseStatus = new ResponseWrapper<Object>();
		try {

			HttpHeaders headers = new HttpHeaders();
			// The JSON content type lets the Connect service parse the connector config, which
			// RestTemplate's converters serialize from the incoming Object.
			headers.setContentType(MediaType.APPLICATION_JSON);
			// request body parameters
			HttpEntity<Object> requestBody = new HttpEntity<Object>(connector, headers);

			Object createdConnector = restClient
					.exchange(Config.getkConnectUrl() + Constants.GET_ALL_CONNECTORS + "/" + connectorName + "/config",
							HttpMethod.PUT, requestBody, Object.class)
					.getBody();
			if (createdConnector != null) {

				responseStatus.setData(createdConnector);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("connectore is created.");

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
	 * The status segment is forwarded verbatim as the last path element, so any value the Connect
	 * service accepts, such as pause or resume, reaches it unchanged.
	 */
	@RequestMapping(value = Constants.CONNECTOR_API + "{connectorName}/{status}", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Object>> changeStausOfConnector(
			@PathVariable("connectorName") String connectorName, @PathVariable("status") String status) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<Object>();
		try {

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Object> requestBody = new HttpEntity<Object>(headers);
			// Only "restart" is sent as POST; every other status value is sent as PUT.
			boolean restart = "restart".equals(status);

			// The int status code is boxed to Integer, so its toString gives the decimal text used
			// in the comparison below.
			Object statusCode = restClient
					.exchange(Config.getkConnectUrl() + Constants.GET_ALL_CONNECTORS + "/" + connectorName + "/"
							+ status, restart ? HttpMethod.POST : HttpMethod.PUT, requestBody, Object.class)
					.getStatusCodeValue();
			// Success needs an exact code: 204 for restart and 202 otherwise. For example, pause
			// returning 202 is SUCCESS, while any other 2xx, such as 200, falls to FAIL.
			if (statusCode.toString().equals(restart ? "204" : "202")) {

				responseStatus.setData(statusCode);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("status changed.");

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

	@RequestMapping(value = Constants.CONNECTOR_API + "{connectorName}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Object>> deleteConnector(
			@PathVariable("connectorName") String connectorName) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<Object>();
		try {

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Object> requestBody = new HttpEntity<Object>(headers);

			// The DELETE is sent with only a JSON content-type header and no body.
			Object statusCode = restClient
					.exchange(Config.getkConnectUrl() + Constants.GET_ALL_CONNECTORS + "/" + connectorName,
							HttpMethod.DELETE, requestBody, Object.class)
					.getStatusCodeValue();
			// Only 204 counts as deleted; any other 2xx reply is reported as FAIL.
			if (statusCode.toString().equals("204")) {

				responseStatus.setData(statusCode);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("deleted sucussfully");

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
	 * The inbound route /connector/connector-plugins also fits /connector/{connectorName}, but
	 * Spring picks this literal mapping because it is more specific. The remote call goes to
	 * /connector-plugins rather than under /connectors.
	 */
	@SuppressWarnings("unused")
	@RequestMapping(value = "/connector" + "/connector-plugins", method = RequestMethod.GET)

	public ResponseEntity<ResponseWrapper<Object[]>> getAllConnectorPlugins() {

		ResponseWrapper<Object[]> responseStatus = new ResponseWrapper<Object[]>();

		try {

			// The plugins are read as an untyped array, so each entry is passed through as
			// whatever the JSON converter produces.
			ResponseEntity<Object[]> connectors = restClient
					.getForEntity(Config.getkConnectUrl() + "/connector-plugins", Object[].class);

			if (connectors != null) {
				responseStatus.setData(connectors.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("connectors  found.");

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
