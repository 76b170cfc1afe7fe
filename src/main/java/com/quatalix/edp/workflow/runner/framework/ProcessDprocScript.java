/*
 * Sends a fixed "show tables" query as an HTTP GET to a Hive endpoint on localhost, with Basic
 * credentials, and prints the response body as JSON. The process method builds the headers through
 * createHttpHeaders, sends one request with a new RestTemplate, and blocks until the body comes
 * back.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import java.util.Base64;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class ProcessDprocScript extends ProcessBase {

  public ProcessDprocScript(WorkflowContext wfContext) {
    super(wfContext);
  }

  @Override
  public void process(ConfigTask task) throws Exception {
    String script =
        "hive -f...";

    String query = "show tables";
    final String Url = "http://localhost:8484/api/hive?query=" + query + "";
    String Username = "admin";
    String Password = "<password>";


    HttpHeaders headers = createHttpHeaders(Username, Password);

    RestTemplate restTemplate = new RestTemplate();
    //         GET
    HttpEntity<String> request = new HttpEntity(query, headers);
      // The body is read as a generic Object and then written back to a JSON string, so the
      // printed text is Jackson's rendering of whatever structure the response mapped to.
      ResponseEntity<Object> response = restTemplate.exchange(Url, HttpMethod.GET, request, Object.class);
    ObjectMapper mapper = new ObjectMapper();
    String json = mapper.writeValueAsString(response.getBody());
    System.out.println(json);
  }


  /**
   * Builds the headers for each request: a JSON content type plus an Authorization header.
   */
  private HttpHeaders createHttpHeaders(String user, String password)
  {
    String notEncoded = user + ":" + password;
    // The Basic scheme joins user and password with a colon and Base64-encodes the bytes, which
    // getBytes produces in the platform default charset.
    String encodedAuth = "Basic " + Base64.getEncoder().encodeToString(notEncoded.getBytes());
    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON);
    headers.add("Authorization", encodedAuth);
    return headers;
  }
}
