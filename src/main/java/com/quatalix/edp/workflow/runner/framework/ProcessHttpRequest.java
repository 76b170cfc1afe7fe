/*
 * Checks the url, returns early in mock mode, and otherwise makes one blocking call with
 * RestTemplate and records its status code.
 */
package com.quatalix.edp.workflow.runner.framework;

import com.quatalix.edp.workflow.runner.exception.JobFailureException;
import com.quatalix.edp.workflow.runner.model.ConfigTask;

import org.apache.commons.lang.StringUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * HTTP_REQUEST task: calls url with method (default GET) and an optional JSON body; a 2xx answer
 * is a SUCCESS result, anything else fails the task.
 */
public class ProcessHttpRequest extends ProcessBase {

  public ProcessHttpRequest(WorkflowContext wfContext) {
    super(wfContext);
  }

  @Override
  public void process(ConfigTask task) throws Exception {
    // A missing properties map is tolerated, but it leaves url null, so the task fails at the url
    // check.
    String url = task.getProperties() == null ? null : task.getProperties().get("url");
    String method = task.getProperties() == null ? null : task.getProperties().get("method");
    String body = task.getProperties() == null ? null : task.getProperties().get("body");
    System.out.println("ProcessHttpRequest - WorkflowName: "+getContext().getWfName()+",Task: "+task.getName());
    if (StringUtils.isEmpty(url)) {
      System.err.println(String.format("ProcessHttpRequest : %s ", "Provide proper url"));
      throw new JobFailureException("ProcessHttpRequest : Provide proper url");
    }
    // Here getTestContext() must be non-null, unlike ProcessDprocCreate, which checks for null. A
    // mock run adds no result.
    if (getContext().getTestContext().getIsMock()) {
      return;
    }
    HttpHeaders headers = new HttpHeaders();
    // The JSON content type is sent even when body is null.
    headers.setContentType(MediaType.APPLICATION_JSON);
    try {
      // The method is upper-cased, so "post" becomes POST. An unknown name makes
      // HttpMethod.valueOf throw IllegalArgumentException, which is not a RestClientException and
      // escapes unwrapped. RestTemplate's default handler throws RestClientException subclasses
      // for 4xx and 5xx answers, so those reach the catch.
      ResponseEntity<String> response = new RestTemplate().exchange(url,
          HttpMethod.valueOf(StringUtils.isEmpty(method) ? "GET" : method.toUpperCase()),
          new HttpEntity<String>(body, headers), String.class);
      // The detail holds only the status code, e.g. "HTTP 200"; the response body is not stored.
      getContext().addResult("SUCCESS", task.getWorkflowName(), task.getName(), task.getType().name(),
          "HTTP " + response.getStatusCodeValue());
    } catch (RestClientException e) {
      System.err.println(String.format("ProcessHttpRequest : %s ", e.getMessage()));
      throw new JobFailureException(String.format("ProcessHttpRequest : %s ", e.getMessage()));
    }
  }
}
