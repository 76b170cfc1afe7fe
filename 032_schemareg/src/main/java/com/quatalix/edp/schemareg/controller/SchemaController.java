/*
 * Exposes REST endpoints under /api that relay requests to a schema registry at
 * Config.schemaRegistryUrl through the injected RestTemplate, and keeps a local database copy of
 * created schemas through SchemaService. Most endpoints wrap the registry or database result in a
 * ResponseWrapper with a SUCCESS or FAIL status and a message, turn any caught exception into FAIL
 * with the exception message, and still answer HTTP 200. assignCompatibilityLevel has no such
 * wrapper, so its errors propagate. createSchema is the one method that talks to both the registry
 * and the database.
 */
package com.quatalix.edp.schemareg.controller;

import com.quatalix.edp.kafka.config.Config;
import com.quatalix.edp.schemareg.entity.SchemaDetail;
import com.quatalix.edp.schemareg.entity.SchemaMapper;
import com.quatalix.edp.schemareg.service.SchemaService;
import com.quatalix.edp.schemareg.utils.ResponseStatus;
import com.quatalix.edp.schemareg.utils.ResponseWrapper;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.net.URI;

@RequestMapping("/api")
@RestController
public class SchemaController {

	/**
	 * Local store for schemas registered through createSchema, and the only source read by
	 * getSchemaByVersionAndName.
	 */
	@Autowired
	private SchemaService schemaService;
	/**
	 * Carries every registry call; no endpoint reaches the registry another way.
	 */
	@Autowired
	private RestTemplate restClient;

	/**
	 * Builds a registry URI from the configured base, encoding each segment on its own so a "/"
	 * inside a subject name cannot add a path level; registryUri("config", "orders") yields the
	 * base followed by /config/orders.
	 */
	private static URI registryUri(String... pathSegments) {
		return UriComponentsBuilder.fromUriString(Config.schemaRegistryUrl).pathSegment(pathSegments).build()
				.encode().toUri();
	}

	@RequestMapping(value="/getAllSchema",method=RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<String[]>> getAllSchema() {
		ResponseWrapper<String[]> responseStatus = new ResponseWrapper<>();
		try {
			// The path is fixed text, so it is concatenated directly rather than built with
			// registryUri.
			ResponseEntity<String[]> schema = restClient.getForEntity(Config.schemaRegistryUrl+"/subjects",
					String[].class);
			if (schema != null) {
				responseStatus.setData(schema.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("schema list found.");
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

	@RequestMapping(value="/latest/{schemaName}/{version}",method=RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getLatestSchemaVersion(
			@PathVariable(value = "schemaName") String schemaName, @PathVariable(value = "version") String version) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			// The version segment is passed through unchanged, so it can be a number or "latest",
			// as createSchema uses.
			ResponseEntity<Object> response = restClient.getForEntity(
					registryUri("subjects", schemaName, "versions", version), Object.class);
			if (response != null) {
				responseStatus.setData(response.getBody());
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

	@RequestMapping(value="/create/{schemaName}",method=RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<SchemaMapper>> createSchema(
			@PathVariable(value = "schemaName") String schemaName, @RequestBody SchemaDetail schema)
			throws JSONException {
		ResponseWrapper<SchemaMapper> responseStatus = new ResponseWrapper<>();
		// Wraps the raw schema text as {"schema": ...}, the body the registry expects. This runs
		// outside the try block, so a JSONException reaches the caller instead of becoming a FAIL
		// wrapper.
		JSONObject object = new JSONObject();
		object.put("schema", schema.getSchemaDetail());
		try {

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Object> requestBody = new HttpEntity<Object>(object.toString(), headers);
			SchemaDetail schemaDetail = new SchemaDetail();

			// Registers the schema under the subject; .path("/") adds a trailing slash after
			// versions. The returned object is used only to choose the success or fail message
			// below.
			SchemaMapper createdSchema = restClient.postForObject(
					UriComponentsBuilder.fromUriString(Config.schemaRegistryUrl)
							.pathSegment("subjects", schemaName, "versions").path("/").build().encode().toUri(),
					requestBody, SchemaMapper.class);

			// Reads back the subject's latest version after the POST to get the id, version and
			// schema text the registry assigned. This must follow the registration, or it would
			// return the previous version. A null body makes the next line throw, which the catch
			// turns into FAIL.
			ResponseEntity<SchemaMapper> response = restClient.getForEntity(
					registryUri("subjects", schemaName, "versions", "latest"),
					SchemaMapper.class);

			SchemaMapper schemaMapper = response.getBody();

			// Fields the registry knows come from the fetched record; createdBy and modfiedBy are
			// not in it, so they are copied from the request body.
			schemaDetail.setName(schemaMapper.getSubject());
			schemaDetail.setSchemaId(schemaMapper.getId());
			schemaDetail.setVersion(schemaMapper.getVersion());
			schemaDetail.setSchemaDetail(schemaMapper.getSchema());
			schemaDetail.setCreatedBy(schema.getCreatedBy());
			schemaDetail.setModfiedBy(schema.getModfiedBy());

			// A new row is stored when no row matches this id, version and subject. When one is
			// found, the record is stored again only if its version differs from the registry's.
			SchemaDetail dbschema = schemaService.findBySchemaIdAndVersionAndName(schemaDetail.getSchemaId(),
					schemaDetail.getVersion(), schemaDetail.getName());

			if (dbschema != null) {
				if (schemaDetail.getVersion() != dbschema.getVersion()) {
					schemaService.save(schemaDetail);
				}

			} else {
				schemaService.save(schemaDetail);
			}

			// The local save above has already run by this point, so a row can be stored even when
			// this branch reports FAIL.
			if (createdSchema != null) {
				// Returns the record fetched from the latest endpoint, not the POST response.
				responseStatus.setData(schemaMapper);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("schema is created.");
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
	 * Forwards the body unchanged as the subject's config. Nothing is caught here, so a registry
	 * error surfaces as a Spring error response rather than a wrapper.
	 */
	@RequestMapping(value="/config/{schemaName}",method=RequestMethod.PUT)
	public void assignCompatibilityLevel(@PathVariable(value = "schemaName") String schemaName,
			@RequestBody Object schema) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<Object> requestBody = new HttpEntity<Object>(schema, headers);
		restClient.put(registryUri("config", schemaName), requestBody);

	}

	@RequestMapping(value="/config/{schemaName}",method=RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getSchemaConfig(
			@PathVariable(value = "schemaName") String schemaName) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			// Reads the subject's config from the registry; any registry error status raises an
			// exception that is reported as FAIL.
			ResponseEntity<Object> response = restClient.getForEntity(registryUri("config", schemaName), Object.class);
			if (response != null) {
				responseStatus.setData(response.getBody());
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("detail found.");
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

	@RequestMapping(value="/compatibility/{schemaName}/{version}",method=RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Object>> checkCompatibilityLevel(
			@PathVariable(value = "schemaName") String schemaName, @PathVariable(value = "version") String version,
			@RequestBody Object schema) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Object> requestBody = new HttpEntity<Object>(schema, headers);
			// Asks the registry whether the posted schema is compatible with the given version of
			// the subject, and returns the registry's verdict unchanged as data.
			Object configuration = restClient.postForObject(
					registryUri("compatibility", "subjects", schemaName, "versions", version),
					requestBody, Object.class);
			if (configuration != null) {
				responseStatus.setData(configuration);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("detail found.");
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

	// retrieve schema from db by schema name and version
	@RequestMapping(value="db/schema/{schemaName}/{version}",method=RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<SchemaDetail>> getSchemaByVersionAndName(
			@PathVariable(value = "schemaName") String schemaName, @PathVariable(value = "version") int version) {

		ResponseWrapper<SchemaDetail> responseStatus = new ResponseWrapper<>();
		try {
			// Reads only the local database and never calls the registry, so it finds only schemas
			// stored through createSchema. A non-numeric version fails when Spring converts the
			// path variable, before this method runs.
			SchemaDetail schema = schemaService.findByNameAndVersion(schemaName, version);
			if (schema != null) {
				responseStatus.setData(schema);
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

}
