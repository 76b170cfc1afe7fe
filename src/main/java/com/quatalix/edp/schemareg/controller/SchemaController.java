/*
 * REST endpoints under /api that relay calls to a Schema Registry through RestTemplate and combine
 * its schemas with the SchemaDetail rows kept by SchemaService. Every registry call carries Basic
 * credentials from Config. A new schema starts as a DRAFT row (saveSchema) and a status call
 * changes a row's status. createSchema posts an APPROVED row's text to the registry and saves the
 * registered id and version under that row's id. Handlers build their ResponseWrapper reply with
 * ResponseEntity.ok, so a failure caught inside them still returns HTTP 200, with FAIL status and
 * the exception's message. getAllSchemas is synchronized because it and isContain share the
 * tempschemaNames field across requests.
 */
package com.quatalix.edp.schemareg.controller;

import com.quatalix.edp.db.service.ApproverUser;
import com.quatalix.edp.db.service.ApproverUserDao;
import com.quatalix.edp.kafka.config.Config;
import com.quatalix.edp.schemareg.entity.SchemaDetail;
import com.quatalix.edp.schemareg.entity.SchemaMapper;
import com.quatalix.edp.schemareg.entity.Status;
import com.quatalix.edp.schemareg.service.SchemaService;
import com.quatalix.edp.schemareg.utils.ResponseStatus;
import com.quatalix.edp.schemareg.utils.ResponseWrapper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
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

@RequestMapping("/api")
@RestController
public class SchemaController {

	/**
	 * Reads and saves the local SchemaDetail rows: drafts, approved copies and per-app lists.
	 */
	@Autowired
	private SchemaService schemaService;

	/**
	 * Carries every Schema Registry call; each URL starts with Config.schemaRegistryUrl.
	 */
	@Autowired
	private RestTemplate restClient;

	/**
	 * Gives a user's ApproverUser rows, whose app ids select the extra drafts that getAllSchemas
	 * flags as authorised.
	 */
	@Autowired
	private ApproverUserDao appuserdao;

	/**
	 * Returns the registry's subject names from GET /subjects as the data; a registry error
	 * becomes a FAIL reply carrying its message.
	 */
	@RequestMapping(value = "/getAllSchema", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<String[]>> getAllSchema() {
		ResponseWrapper<String[]> responseStatus = new ResponseWrapper<>();
		try {
			HttpHeaders headers = createHeaders(Config.username, Config.password);
			HttpEntity<String> request = new HttpEntity<String>(headers);
			ResponseEntity<String[]> schema = restClient.exchange(Config.schemaRegistryUrl + "/subjects",
					HttpMethod.GET, request, String[].class);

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

	/**
	 * The version text goes into the registry path as given, so "latest" works as well as a
	 * number. The reply passes through schemaDetailMapper, so a stored row with the same id,
	 * version and name is returned in place of a new APPROVED detail.
	 */
	@RequestMapping(value = "/latest/{schemaName}/{version}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<SchemaDetail>> getLatestSchemaVersion(
			@PathVariable("schemaName") String schemaName, @PathVariable("version") String version) {

		ResponseWrapper<SchemaDetail> responseStatus = new ResponseWrapper<>();
		try {
			HttpHeaders headers = createHeaders(Config.username, Config.password);
			HttpEntity<String> request = new HttpEntity<String>(headers);
			ResponseEntity<SchemaMapper> response = restClient.exchange(
					Config.schemaRegistryUrl + "/subjects/" + schemaName + "/versions/" + version, HttpMethod.GET,
					request, SchemaMapper.class);
			SchemaMapper schemaMapper = response.getBody();
			if (schemaMapper != null) {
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

	/**
	 * Makes the same GET /subjects call as getAllSchema but returns the bare array. Registry
	 * errors propagate to the caller, and getAllSchemas turns them into a FAIL reply.
	 */
	public String[] getSchemaName() {
		HttpHeaders headers = createHeaders(Config.username, Config.password);
		HttpEntity<String> request = new HttpEntity<String>(headers);
		ResponseEntity<String[]> schema = restClient.exchange(Config.schemaRegistryUrl + "/subjects", HttpMethod.GET,
				request, String[].class);

		return schema.getBody();

	}

	/**
	 * Builds the headers for every registry call: HTTP Basic authorization from username:password,
	 * taken as US-ASCII bytes and Base64-encoded, plus a JSON content type. The double braces
	 * create an anonymous HttpHeaders subclass whose initializer sets both headers.
	 */
	static HttpHeaders createHeaders(String username, String password) {
		return new HttpHeaders() {
			{
				String auth = username + ":" + password;
				byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(Charset.forName("US-ASCII")));
				String authHeader = "Basic " + new String(encodedAuth);
				set("Authorization", authHeader);
				setContentType(MediaType.APPLICATION_JSON);
			}
		};
	}

	/**
	 * Builds the schema list in four steps. It fetches the latest version of every registry
	 * subject, puts a same-named DRAFT row in place of each registry schema, adds other drafts
	 * through isContain, then adds the DRAFT rows of the user's apps in the cluster, flagged
	 * authorised. Example: subjects A and B with drafts A' (named A) and C give {A', B, C}. A'
	 * takes the place of A, B has no draft, and C comes in through isContain.
	 */
	@RequestMapping(value = "/getAllSchemas", method = RequestMethod.GET)
	public synchronized ResponseEntity<ResponseWrapper<Set<SchemaDetail>>> getAllSchemas(@RequestParam("userId") long userId,
			@RequestParam("clusterId") long clusterId) {
		ResponseWrapper<Set<SchemaDetail>> responseStatus = new ResponseWrapper<>();
		// Empties the names left by an earlier call so that isContain starts fresh for this
		// request.
		tempschemaNames.clear();
		try {
			HttpHeaders headers = createHeaders(Config.username, Config.password);
			HttpEntity<String> request = new HttpEntity<String>(headers);

			String[] schemaNames = getSchemaName();
			List<SchemaDetail> schemaDetails = new ArrayList<>();
			List<SchemaDetail> draftSchema = new ArrayList<>();
			Set<SchemaDetail> resultSchemas = new HashSet<>();
			// Makes one registry call per subject. A null body makes schemaDetailMapper throw, and
			// the catch turns that into a FAIL reply.
			for (String schemaName : schemaNames) {
				ResponseEntity<SchemaMapper> response = restClient.exchange(
						Config.schemaRegistryUrl + "/subjects/" + schemaName + "/versions/latest", HttpMethod.GET,
						request, SchemaMapper.class);
				SchemaMapper schemaMapper = response.getBody();
				schemaDetails.add(schemaDetailMapper(schemaMapper));

			}

			// Every DRAFT row, whatever its user or cluster.
			List<SchemaDetail> drafts = schemaService.findByStatus(Status.DRAFT.toString());

			// With no registry subjects, each draft goes straight into the result. Otherwise
			// drafts reach it only through the name matching below.
			for (SchemaDetail draftVersion : drafts) {
				if (!schemaDetails.isEmpty()) {

					draftSchema.add(draftVersion);
				}else {
					resultSchemas.add(draftVersion);
				}

			}
			// A draft with the same name as a registry schema takes its place, and the scan stops
			// at that draft. Each draft scanned before it with a different name is added if
			// isContain answers true. The registry schema itself is added only when no same-named
			// draft was found.
			for (SchemaDetail schemas : schemaDetails) {
				boolean draftFound = false;
				for (SchemaDetail draftVersion : drafts) {
					if (schemas.getName().equals(draftVersion.getName())) {
						resultSchemas.add(draftVersion);
						draftFound = true;
						break;

					} else {
						if (isContain(schemaDetails, draftVersion.getName())) {
							resultSchemas.add(draftVersion);

						}
					}
				}
				if (!draftFound) {
					resultSchemas.add(schemas);

				}
			}
			// The result is empty only when the registry has no subjects and no DRAFT rows exist,
			// because each registry subject otherwise adds itself or its draft.
			if (!resultSchemas.isEmpty()) {
				// Loops over a copy because the body adds to resultSchemas while the loop runs.
				// The body reads only userId and clusterId, so it runs once for each element of
				// the copy.
				for (SchemaDetail schemaDetail : new ArrayList<>(resultSchemas)) {
					
				List<ApproverUser> approverUsers = appuserdao.findAll(userId);
				for (ApproverUser approverUser : approverUsers) {
					List<SchemaDetail> userSpecific = schemaService.findByAppIdAndClusterId(approverUser.getAppId(), clusterId);

					for (SchemaDetail schema : userSpecific) {

						// Only rows still in DRAFT status are flagged authorised and added. Rows
						// of the user's apps with any other status are left out.
						if (schema.getStatus().equals(Status.DRAFT.toString())) {
							schema.setAuthorised(true);
							resultSchemas.add(schema);
						}

					}

				}
			}

				responseStatus.setData(resultSchemas);
				// Cleared again so that this call's names do not stay in the field. On the FAIL
				// path they stay until the next call clears them at the start.
				tempschemaNames.clear();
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

	/**
	 * Draft names that isContain has answered true for during the current getAllSchemas call. In
	 * this class only getAllSchemas and isContain use the field, and getAllSchemas is
	 * synchronized.
	 */
	Set<String> tempschemaNames = new HashSet<>();

	/**
	 * Looks only at the first schema whose name differs from schemaName. It returns true and
	 * records the name if tempschemaNames lacks it, and false if the set already holds it. It also
	 * returns false for an empty list, for a null name, or when every schema has that name.
	 * Example: [A, B] with "C" gives true and the set {C}, and a second call then gives false.
	 */
	public boolean isContain(List<SchemaDetail> schemas, String schemaName) {
		boolean contained = false;
		for (SchemaDetail schema : schemas) {
			if (!schema.getName().equals(schemaName)) {
				
				if (schemaName != null) {
					if (!tempschemaNames.contains(schemaName)) {
						contained = true;
						break;
					} else {
						contained = false;
						break;
					}

				}
			}
		}
		if (contained) {

			tempschemaNames.add(schemaName);
		}
		return contained;
	}

	/**
	 * Stores the posted schema as a new DRAFT with created and modified set to now. A version of
	 * 0, which an int field keeps when the body omits it, becomes 1.
	 */
	@RequestMapping(value = "/create", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<SchemaDetail>> saveSchema(
			@RequestBody SchemaDetail schemaDetail) {
		ResponseWrapper<SchemaDetail> responseStatus = new ResponseWrapper<>();
		schemaDetail.setCreated(new Date());
		schemaDetail.setModified(new Date());
		schemaDetail.setStatus(Status.DRAFT.toString());
		if(schemaDetail.getVersion() == 0) {
		     schemaDetail.setVersion(1);}
		

		try {
			SchemaDetail entity = schemaService.save(schemaDetail);

			if (entity != null) {
				responseStatus.setData(entity);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save schema sucessfully");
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

	/**
	 * Sets the sent status text, the comment and lastApprovedDate (now) on the row matching name
	 * and id. The status is not checked against Status values, and the date is set whatever the
	 * new status is.
	 */
	@RequestMapping(value = "/status", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<SchemaDetail>> chnageStatus(@RequestParam("status") String status,
			@RequestParam("name") String name, @RequestParam("id") long id,
			@RequestParam("comment") String comment) {
		ResponseWrapper<SchemaDetail> responseStatus = new ResponseWrapper<>();

		try {

			SchemaDetail data = schemaService.findByNameAndId(name, id);

			if (data != null) {
				data.setStatus(status);
				data.setComment(comment);
				data.setLastApprovedDate(new Date());
				schemaService.save(data); // for status change at schema detail level
				// The reply data is the entity returned by this second save call.
				responseStatus.setData(schemaService.save(data));
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Update status  sucessfully");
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

	/**
	 * Makes registry calls only when the row found by name and id is APPROVED; otherwise it
	 * replies FAIL at once. It posts the text as {"schema": ...}, then reads latest and saves a
	 * new SchemaDetail built from the registry's subject, id, version and text plus the old row's
	 * id, audit fields, comment and approval date. appId, clusterId and authorised are not copied,
	 * so they keep their defaults on the saved object.
	 */
	@RequestMapping(value = "/create/{schemaName}/{id}", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<SchemaMapper>> createSchema(@PathVariable("schemaName") String schemaName,
			@PathVariable("id") long id) throws JSONException {
		ResponseWrapper<SchemaMapper> responseStatus = new ResponseWrapper<>();
		JSONObject object = new JSONObject();
		// This lookup is outside the try, so its exceptions leave the method instead of becoming a
		// FAIL reply.
		SchemaDetail schema = schemaService.findByNameAndId(schemaName, id);

		if (schema != null && Status.APPROVED.toString().equals(schema.getStatus())) {
			try {

				object.put("schema", schema.getSchemaDetail());
				HttpHeaders headers = createHeaders(Config.username, Config.password);
				HttpEntity<String> request = new HttpEntity<String>(headers);
				HttpEntity<Object> requestBody = new HttpEntity<>(object.toString(), headers);
				SchemaDetail schemaDetail = new SchemaDetail();
				SchemaMapper createdSchema = restClient.postForObject(
						Config.schemaRegistryUrl + "/subjects/" + schemaName + "/versions/", requestBody,
						SchemaMapper.class);
				// Latest is read after the POST, so the saved row gets whatever version the
				// registry holds as latest at that moment.
				ResponseEntity<SchemaMapper> response = restClient.exchange(
						Config.schemaRegistryUrl + "/subjects/" + schemaName + "/versions/latest", HttpMethod.GET,
						request, SchemaMapper.class);
				SchemaMapper schemaMapper = response.getBody();
				schemaDetail.setName(schemaMapper.getSubject());
				schemaDetail.setSchemaId(schemaMapper.getId());
				schemaDetail.setVersion(schemaMapper.getVersion());
				schemaDetail.setSchemaDetail(schemaMapper.getSchema());
				schemaDetail.setCreatedBy(schema.getCreatedBy());
				schemaDetail.setModifiedBy(schema.getModifiedBy());
				schemaDetail.setCreated(schema.getCreated());
				schemaDetail.setModified(schema.getModified());
				schemaDetail.setStatus(Status.APPROVED.toString());
				schemaDetail.setId(schema.getId());
				schemaDetail.setLastApprovedDate(schema.getLastApprovedDate());
				schemaDetail.setComment(schema.getComment());
				schemaService.save(schemaDetail);

				// Success depends on the POST's reply, but the row has already been saved from the
				// GET's reply either way.
				if (createdSchema != null) {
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
		} else {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage("Schema registry is not Approved");

		}

		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Forwards the request body unchanged to PUT /config/{schemaName} and returns nothing.
	 * Registry errors are not caught here.
	 */
	@RequestMapping(value = "/config/{schemaName}", method = RequestMethod.PUT)
	public void assignCompatibilityLevel(@PathVariable("schemaName") String schemaName,
			@RequestBody Object schema) {

		HttpHeaders headers = createHeaders(Config.username, Config.password);
		headers.setContentType(MediaType.APPLICATION_JSON);
		HttpEntity<Object> requestBody = new HttpEntity<>(schema, headers);

		restClient.put((Config.schemaRegistryUrl + "/config/" + schemaName), requestBody, schemaName);

	}

	/**
	 * Returns the registry's config for the subject as an untyped JSON object, with no local
	 * lookup.
	 */
	@RequestMapping(value = "/config/{schemaName}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<Object>> getSchemaConfig(@PathVariable("schemaName") String schemaName) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			HttpHeaders headers = createHeaders(Config.username, Config.password);
			HttpEntity<String> request = new HttpEntity<String>(headers);
			ResponseEntity<Object> response = restClient.exchange(Config.schemaRegistryUrl + "/config/" + schemaName,
					HttpMethod.GET, request, Object.class);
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

	/**
	 * Posts the body to the registry's compatibility check against the named version and returns
	 * its reply unchanged as data.
	 */
	@RequestMapping(value = "/compatibility/{schemaName}/{version}", method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Object>> checkCompatibilityLevel(
			@PathVariable("schemaName") String schemaName, @PathVariable("version") String version,
			@RequestBody Object schema) {
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			HttpHeaders headers = createHeaders(Config.username, Config.password);
			HttpEntity<Object> requestBody = new HttpEntity<>(schema, headers);
			Object configuration = restClient.postForObject(
					Config.schemaRegistryUrl + "/compatibility/subjects/" + schemaName + "/versions/" + version,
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

	/**
	 * Reads only the local table and never the registry. The version is an int here, whereas the
	 * registry endpoints take it as text.
	 */
	@RequestMapping(value = "/db/schema/{schemaName}/{version}", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<SchemaDetail>> getSchemaByVersionAndName(
			@PathVariable("schemaName") String schemaName, @PathVariable("version") int version) {
		ResponseWrapper<SchemaDetail> responseStatus = new ResponseWrapper<>();
		try {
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

	/**
	 * Returns the stored row matching the registry's id, version and subject when one exists, so
	 * its status and audit fields take priority. Otherwise it builds an unsaved APPROVED detail
	 * from the registry's four values alone.
	 */
	public SchemaDetail schemaDetailMapper(SchemaMapper schemaMapper) {

		SchemaDetail dbEntity = schemaService.findBySchemaIdAndVersionAndName(schemaMapper.getId(),
				schemaMapper.getVersion(), schemaMapper.getSubject());

		if (dbEntity != null) {
			return dbEntity;
		} else {
			SchemaDetail schemaDetail = new SchemaDetail();
			schemaDetail.setName(schemaMapper.getSubject());
			schemaDetail.setSchemaId(schemaMapper.getId());
			schemaDetail.setSchemaDetail(schemaMapper.getSchema());
			schemaDetail.setVersion(schemaMapper.getVersion());
			schemaDetail.setStatus(Status.APPROVED.toString());
			return schemaDetail;

		}

	}

}
