/*
 * Runs KSQL statements against the server at Config.ksqlUrl in two ways. A REST POST forwards an
 * arbitrary JSON body to its /ksql endpoint through RestTemplate and wraps the reply. A STOMP
 * message mapped to /query opens a streaming HttpURLConnection from KsqlClient, reads the reply
 * line by line and passes each parsed row to SendResult.sendReport. Open streaming connections are
 * tracked in a concurrent set so a PUT to /ksql/stop can disconnect them from another request;
 * each connection is added before its request is written and removed in a finally block.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.config.Config;
import com.quatalix.edp.kafka.config.KsqlClient;
import com.quatalix.edp.kafka.entity.KsqlSelectQuery;
import com.quatalix.edp.kafka.helper.SendResult;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import io.swagger.annotations.ApiOperation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RequestMapping("/ksql")
@RestController
public class KafkaKSqlController {

  @Autowired
  private static SimpMessagingTemplate simpMessagingTemplate;
  @Autowired
  private RestTemplate restClient;
  /**
   * A concurrent key set is used because executeKsqlQuery adds and removes entries while close may
   * iterate from another request thread; its iterator is weakly consistent and does not throw
   * ConcurrentModificationException.
   */
  private final Set<HttpURLConnection> connections = ConcurrentHashMap.newKeySet();

  @ApiOperation("ksql query")
  @RequestMapping(method = RequestMethod.POST)
  public ResponseEntity<ResponseWrapper<Object>> executeQuery(@RequestBody Object ksqlQuery) {
    ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      HttpEntity<Object> requestBody = new HttpEntity<>(ksqlQuery, headers);
      // The body is passed through unchanged as JSON. RestTemplate's default error handling throws
      // on a 4xx or 5xx reply, which the catch reports as FAIL, and a 2xx reply with no body gives
      // FAIL with "error.".
      Object queryResult =
          restClient.exchange(Config.ksqlUrl + "/ksql", HttpMethod.POST, requestBody, Object.class)
              .getBody();
      if (queryResult != null) {
        responseStatus.setData(queryResult);
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("query execute sucessfully.");
      } else {
        responseStatus.setStatus(ResponseStatus.FAIL);
        responseStatus.setMessage("error.");
      }
    } catch (Exception e) {
      responseStatus.setStatus(ResponseStatus.FAIL);
      responseStatus.setMessage(e.getMessage() + ".");
    }
    return ResponseEntity.ok(responseStatus);
  }

  @ApiOperation("generate select ksql query result")
  @MessageMapping("/query")
  @SendTo("/edp/query")
  public void executeSelectQuery(@RequestBody KsqlSelectQuery ksqlQuery) throws IOException {
    executeKsqlQuery(ksqlQuery);
  }

  /**
   * The whole stream is read on the calling thread, so this returns only when the server ends the
   * response, a read fails, or the connection is disconnected.
   */
  public void executeKsqlQuery(KsqlSelectQuery query) throws IOException {
    HttpURLConnection current = KsqlClient.createConnection();
    current.setRequestMethod("POST");
    current.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
    current.setRequestProperty("Accept", "application/json");
    current.setDoOutput(true);

    String data = KsqlClient.mapToJson(query);
    // The connection is registered before the request is written, so close can cut it while data
    // is still being sent or the first rows are awaited.
    connections.add(current);
    try {
      try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(current.getOutputStream())) {
        outputStreamWriter.write(data);
        outputStreamWriter.flush();
      }

      try (BufferedReader response = new BufferedReader(new InputStreamReader(current.getInputStream()))) {
        String inputLine;
        // Each non-empty line is parsed as a JSON value of its own and sent on at once; blank
        // lines are skipped. An exception from parsing or sending ends the read and leaves through
        // the finally block.
        while ((inputLine = response.readLine()) != null) {
          if (!inputLine.isEmpty()) {
            Object result = KsqlClient.mapFromJson(inputLine, Object.class);
            SendResult.sendReport(result);
            System.out.println(result.toString());
          }
        }
      }
    } finally {
      // This runs on normal end and on every exception, so a finished connection does not stay in
      // the set for close to find.
      connections.remove(current);
      current.disconnect();
    }
  }

  @RequestMapping(value = "/stop", method = RequestMethod.PUT)
  public void close() {
    // stops every streaming query that is running; nothing to stop if none was started
    for (HttpURLConnection connection : connections) {
      // Connections are only disconnected here, not removed; each entry leaves the set through the
      // finally block of the call that is reading it.
      connection.disconnect();
    }
  }
}
