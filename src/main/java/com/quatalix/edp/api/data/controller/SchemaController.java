/*
 * Fetches one version of a named schema from a remote HTTP service whose URL and credentials are
 * stored on a DataLocation, and returns it as a SchemaDetail. The handler loads the location by id
 * and builds Basic-auth JSON headers with createHeaders. It then sends a GET through the injected
 * RestTemplate to the location URL extended by subjects/{name}/versions/{version}, and converts
 * the reply body with schemaDetailMapper. Every outcome is wrapped in a ResponseWrapper and
 * returned through ResponseEntity.ok.
 */
package com.quatalix.edp.api.data.controller;

import com.quatalix.edp.api.data.modal.SchemaDetail;
import com.quatalix.edp.api.data.modal.SchemaMapper;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.repository.data.DataLocationRepository;

import java.net.URI;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@RequestMapping("/api")
@RestController
public class SchemaController {

  @Autowired
  private DataLocationRepository locationRepo;

  @Autowired
  private RestTemplate restClient;

  @RequestMapping(value = "/schema/{schemaName}/{version}/{locationId}", method = RequestMethod.GET)
  public ResponseEntity<ResponseWrapper<SchemaDetail>> getLatestSchemaVersion(@PathVariable("schemaName") String schemaName,
                                                                              @PathVariable("version") String version,
                                                                              @PathVariable("locationId") long id){

    // This lookup runs outside the try, so an exception from the repository escapes the handler. A
    // null location instead fails at location.getUser() inside the try and is reported as FAIL.
    DataLocation location = locationRepo.findById(id);

    ResponseWrapper<SchemaDetail> responseStatus = new ResponseWrapper<SchemaDetail>();

    try {
      HttpHeaders headers = createHeaders(location.getUser(), location.getPassword());
      // The request entity carries headers only; no body is sent with the GET.
      HttpEntity<String> request = new HttpEntity<String>(headers);
      // Path segments are appended to the stored URL and then encoded; for schemaName orders and
      // version 3, the request goes to the stored base URL followed by
      // /subjects/orders/versions/3.
      URI schemaUri = UriComponentsBuilder.fromUriString(location.getUrl())
        .pathSegment("subjects", schemaName, "versions", version)
        .build()
        .encode()
        .toUri();
      ResponseEntity<SchemaMapper> response = restClient.exchange(schemaUri, HttpMethod.GET, request, SchemaMapper.class);
      SchemaMapper schemaMapper = response.getBody();
      if (schemaMapper != null) {
        // If the response has no body, no data is reported.
        responseStatus.setData(schemaDetailMapper(schemaMapper));
        responseStatus.setStatus(ResponseStatus.SUCCESS);
        responseStatus.setMessage("schema found.");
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


  // JSON request headers carrying HTTP Basic credentials
  static HttpHeaders createHeaders(String username, String password) {
    // An anonymous HttpHeaders subclass whose instance initializer runs the block below, so the
    // object is returned already populated.
    return new HttpHeaders() {{
      // For user u and password p the string is u:p; a null username or password is concatenated
      // as the text null.
      String auth = username + ":" + password;
      // Encoding to US-ASCII turns any non-ASCII character into '?' before Base64 is applied.
      byte[] encodedAuth = Base64.encodeBase64(
        auth.getBytes(Charset.forName("US-ASCII")));
      // Base64 output contains only ASCII characters, so building the String with the default
      // charset yields the same text.
      String authHeader = "Basic " + new String(encodedAuth);
      set("Authorization", authHeader);
      setContentType(MediaType.APPLICATION_JSON);
    }};
  }

  /**
   * Copies four fields one to one: subject to name, id to schemaId, schema to schemaDetail, and
   * version to version. The caller's null check keeps a null mapper from reaching this method.
   */
  public SchemaDetail schemaDetailMapper(SchemaMapper schemaMapper){
    SchemaDetail schemaDetail=new SchemaDetail();
    schemaDetail.setName(schemaMapper.getSubject());
    schemaDetail.setSchemaId(schemaMapper.getId());
    schemaDetail.setSchemaDetail(schemaMapper.getSchema());
    schemaDetail.setVersion(schemaMapper.getVersion());
    return schemaDetail;
  }
}
