/*
 * Relays a range query to a metrics HTTP API at a fixed local address and wraps whatever JSON it
 * returns. The four request parameters are passed through unchanged as URL template variables.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import io.swagger.annotations.ApiOperation;

import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@RequestMapping(("/api"))
@RestController
public class PrometheusController {
	
	@Autowired
	private RestTemplate restClient;

	@ApiOperation(value = "get topic detail by topic name")
	@RequestMapping(method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getTopicDetail( @RequestParam(value="query", required = true)String query,
			@RequestParam(value="start", required = true)String start, @RequestParam(value="end", required = true)String end,@RequestParam(value="step", required = true)int step){

		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		
		// encode() before buildAndExpand encodes each variable as a whole, so reserved characters
		// in query, such as '&' or '=', stay inside that parameter instead of splitting the query
		// string.
		UriComponents uriComponents =  UriComponentsBuilder.newInstance()
                .scheme("http").host("localhost").port("9090").path("/api/v1/query_range")
                .query("query={query}&start={start}&end={end}&step={step}")
                .encode()
                .buildAndExpand(query, start, end, step);

        URI uri = uriComponents.toUri();

		try {
			// The body is read into a plain Object, such as nested maps and lists. An empty body
			// gives null and a FAIL, and an HTTP error status raises an exception that the catch
			// turns into FAIL.
			Object queryResult = restClient.getForObject(uri, Object.class);
			if (queryResult != null) {
				responseStatus.setData(queryResult);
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

}
