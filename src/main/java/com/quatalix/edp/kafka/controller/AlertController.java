/*
 * Exposes REST endpoints under /alert that forward trigger, action, history, health and metrics
 * requests to a remote alert service and return its answer inside a ResponseWrapper. Each handler
 * builds a target URL by appending a fixed path, plus any guid, ids or query values, to
 * Config.getAlerUrl(). It calls that URL through the shared RestTemplate and copies the remote
 * body into the wrapper's data, with a SUCCESS or FAIL status and a message. Every handler catches
 * all exceptions and turns them into a FAIL wrapper carrying the exception message, so callers
 * must read the wrapper's status to learn whether the call worked. Handlers share no state besides
 * the injected client and need no call order.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.config.Config;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import io.swagger.annotations.ApiOperation;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * Every handler here answers with ResponseEntity.ok, so the outer HTTP status stays 200 even when
 * the wrapped status is FAIL; only errors Spring raises before a handler runs, such as a missing
 * required request parameter, escape the wrapper.
 */
@RequestMapping("/alert")
@RestController
public class AlertController {
	/**
	 * Single injected RestTemplate used for every outbound call; whatever converters, timeouts and
	 * error handler that bean carries apply to all endpoints in this class.
	 */
	@Autowired
	private RestTemplate restClient;

	@ApiOperation(value = "create new trigger")
	@RequestMapping(value = "/trigger", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Object>> createTrigger(@RequestBody Object trigger) {
		// The wrapper starts empty and is filled by exactly one branch below; data is set only on
		// SUCCESS paths and stays unset on every FAIL path.
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			/**
			 * set headers here
			 */
			HttpHeaders headers = new HttpHeaders();
			// The trigger goes out as JSON; it is whatever object Spring deserialized from the
			// incoming request, forwarded without validation or mapping to a typed model.
			headers.setContentType(MediaType.APPLICATION_JSON);

			HttpEntity<Object> requestBody = new HttpEntity<>(trigger, headers);
			// Base URL and path are joined by plain concatenation with no separator added, so the
			// configured base decides whether a slash lands between them. Any exception thrown by
			// exchange, including one the client's error handler raises for a failed remote
			// status, skips to the catch block.
			ResponseEntity<Object> response = restClient.exchange(Config.getAlerUrl() + "alerts/triggers",
					HttpMethod.POST, requestBody, Object.class);
			Object createdTrigger = response.getBody();

			// A remote reply with an empty body counts as FAIL even if its HTTP status was a
			// success.
			if (createdTrigger != null) {
				responseStatus.setData(createdTrigger);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("trigger is created.");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			// The exception message is passed straight to the caller; an exception whose message
			// is null yields the text "null.".
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	@ApiOperation(value = "get trigger using guid ")
	@RequestMapping(value = "trigger/{guid}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getConnectorByName(@PathVariable("guid") String guid) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			ResponseEntity<Object> response = restClient.getForEntity(Config.getAlerUrl() + "/alerts/triggers/" + guid,
					Object.class);

			// This check guards only the response entity, not its body, so a reply with an empty
			// body still reports SUCCESS with null data, unlike the POST and PUT handlers, which
			// test the body.
			if (response != null) {
				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("trigger found.");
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

	@ApiOperation(value = "update  trigger")
	@RequestMapping(value = "/trigger/{guid}", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Object>> updateTrigger(@RequestBody Object trigger,
			@PathVariable("guid") String guid) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			/**
			 * set headers here
			 */
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);

			HttpEntity<Object> requestBody = new HttpEntity<>(trigger, headers);
			// The guid is appended as received after the fixed path; for guid "abc" the target is
			// the base URL followed by "alerts/triggers/abc".
			ResponseEntity<Object> response = restClient.exchange(Config.getAlerUrl() + "alerts/triggers/" + guid,
					HttpMethod.PUT, requestBody, Object.class);
			Object updatedTrigger = response.getBody();

			if (updatedTrigger != null) {
				responseStatus.setData(updatedTrigger);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("trigger is updated.");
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

	@ApiOperation(value = "create new action")
	@RequestMapping(value = "/actions", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Object>> createAction(@RequestBody Object action) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			/**
			 * set headers here
			 */
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);

			HttpEntity<Object> requestBody = new HttpEntity<>(action, headers);
			// Follows the same send, check-body and wrap steps as createTrigger, but against the
			// alerts/actions path with its own success message.
			ResponseEntity<Object> response = restClient.exchange(Config.getAlerUrl() + "alerts/actions",
					HttpMethod.POST, requestBody, Object.class);
			Object createdAction = response.getBody();

			if (createdAction != null) {
				responseStatus.setData(createdAction);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("action is created.");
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

	@ApiOperation(value = "update  action")
	@RequestMapping(value = "/actions/{guid}", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Object>> updateActions(@RequestBody Object trigger,
			@PathVariable("guid") String guid) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			/**
			 * set headers here
			 */
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);

			HttpEntity<Object> requestBody = new HttpEntity<>(trigger, headers);
			// The path variable selects the remote action; if the client throws for the remote
			// reply, the caller gets FAIL with that exception's message and no data.
			ResponseEntity<Object> response = restClient.exchange(Config.getAlerUrl() + "alerts/actions/" + guid,
					HttpMethod.PUT, requestBody, Object.class);
			Object updatedAction = response.getBody();

			if (updatedAction != null) {
				responseStatus.setData(updatedAction);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("action is updated.");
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

	@ApiOperation(value = "get histroy ")
	@RequestMapping(value = "/history", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object[]>> getHistroy(@RequestParam("limit") int limit) {
		ResponseWrapper<Object[]> responseStatus = new ResponseWrapper<>();
		try {
			// The reply must be a JSON array to map onto Object[]; for limit 50 the target is the
			// base URL followed by "/alerts/history?limit=50".
			ResponseEntity<Object[]> response = restClient
					.getForEntity(Config.getAlerUrl() + "/alerts/history?limit=" + limit, Object[].class);

			if (response != null) {
				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data found.");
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

	@ApiOperation(value = "get all triggers ")
	@RequestMapping(value = "/triggers", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object[]>> getTrigger() {
		ResponseWrapper<Object[]> responseStatus = new ResponseWrapper<>();
		try {
			// Uses the same array handling as getHistroy, with no query parameters.
			ResponseEntity<Object[]> response = restClient.getForEntity(Config.getAlerUrl() + "/alerts/triggers",
					Object[].class);

			if (response != null) {
				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("triggers found.");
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

	@ApiOperation(value = "get all actions ")
	@RequestMapping(value = "/actions", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object[]>> getAllActions() {
		ResponseWrapper<Object[]> responseStatus = new ResponseWrapper<>();
		try {
			ResponseEntity<Object[]> response = restClient.getForEntity(Config.getAlerUrl() + "/alerts/actions",
					Object[].class);

			if (response != null) {
				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("actions found.");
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

	@ApiOperation(value = "get actions using guid ")
	@RequestMapping(value = "actions/{guid}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getActionByGuid(@PathVariable("guid") String guid) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			ResponseEntity<Object> response = restClient.getForEntity(Config.getAlerUrl() + "/alerts/actions/" + guid,
					Object.class);

			if (response != null) {
				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("action found.");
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

	@ApiOperation(value = "get cluster detail ")
	@RequestMapping(value = "/health/status", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getClusterHealthDetail() {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			// Reads health/status directly under the base URL rather than under alerts; the reply
			// body is passed through unchanged as data.
			ResponseEntity<Object> response = restClient.getForEntity(Config.getAlerUrl() + "health/status",
					Object.class);

			if (response != null) {
				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("info found.");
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

	@ApiOperation(value = "delete trigger guid ")
	@RequestMapping(value = "trigger/{guid}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Object>> deleteTrigger(@PathVariable("guid") String guid) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			/**
			 * set headers here
			 */
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);

			// The entity carries only the JSON content-type header and no body; the guid in the
			// URL is all the DELETE sends.
			HttpEntity<Object> requestBody = new HttpEntity<>(headers);
			ResponseEntity<Object> response = restClient.exchange(Config.getAlerUrl() + "alerts/triggers/" + guid,
					HttpMethod.DELETE, requestBody, Object.class);

			// Success is a 204 status code. Any other status,
			// including a different success code, is reported as FAIL with "No data found."
			if (response.getStatusCodeValue() == 204) {
				// On success the data is the status code object itself rather than a body, because
				// a 204 reply carries none.
				responseStatus.setData(response.getStatusCode());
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

	@ApiOperation(value = "delete trigger guid ")
	@RequestMapping(value = "actions/{guid}", method = RequestMethod.DELETE)
	public ResponseEntity<ResponseWrapper<Object>> deleteAction(@PathVariable("guid") String guid) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			/**
			 * set headers here
			 */
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);

			HttpEntity<Object> requestBody = new HttpEntity<>(headers);
			ResponseEntity<Object> response = restClient.exchange(Config.getAlerUrl() + "alerts/actions/" + guid,
					HttpMethod.DELETE, requestBody, Object.class);

			// Compared by numeric value, so only exactly 204 passes; a 200 or 202 reply, for
			// instance, is reported as FAIL with "No data found.".
			if (response.getStatusCodeValue() == 204) {
				responseStatus.setData(response.getStatusCode());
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

	@ApiOperation(value = "get topic alert history detail ")
	@RequestMapping(value = "/metrics/topic/{clusterId}/{topicName}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getStreamingTopicMonitoring(
			@PathVariable("clusterId") String clusterId, @PathVariable("topicName") String topicName,
			@RequestParam("interval") int interval) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			// For clusterId "c1", topicName "orders" and interval 5, the target is the base URL
			// followed by "metrics/c1/topic/orders/requests?interval=5".
			ResponseEntity<Object> response = restClient.getForEntity(
					Config.getAlerUrl() + "metrics/" + clusterId + "/topic/" + topicName + "/requests?interval="
							+ interval,
					Object.class);

			if (response != null) {
				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("info found.");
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

	@ApiOperation(value = "get broker alert histroy detail ")
	@RequestMapping(value = "/metrics/broker/{clusterId}/{brokerId}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getStreamingBrokerMonitoring(
			@PathVariable("clusterId") String clusterId, @PathVariable("brokerId") String brokerId,
			@RequestParam("interval") int interval) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			// Mirrors the topic handler with a broker segment: clusterId "c1", brokerId "2" and
			// interval 5 give "metrics/c1/broker/2/requests?interval=5", and the interval is sent
			// as given, with no range check.
			ResponseEntity<Object> response = restClient.getForEntity(
					Config.getAlerUrl() + "metrics/" + clusterId + "/broker/" + brokerId + "/requests?interval="
							+ interval,
					Object.class);

			if (response != null) {
				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("info found.");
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
