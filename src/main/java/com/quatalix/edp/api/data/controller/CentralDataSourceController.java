/*
 * Exposes REST endpoints under /api/centralDataSource that pass request parameters to the injected
 * DAOs and services and return what they produce. Most handlers follow one pattern: build a
 * ResponseWrapper, call one DAO method, then mark SUCCESS with the data when the result is
 * non-null (non-empty for the summary endpoint) or FAIL with "No data found." otherwise. Any
 * exception becomes FAIL with its message. Those wrapped handlers answer HTTP 200 even on failure,
 * so callers must read the wrapper's status field rather than the HTTP code. The /query,
 * /profile/run, /stores and /store endpoints return the DAO result directly, and their exceptions
 * propagate to Spring; the controller keeps no state beyond its injected collaborators.
 */
package com.quatalix.edp.api.data.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.quatalix.edp.api.data.dao.DataProfilerDao;
import com.quatalix.edp.api.data.modal.Query;
import com.quatalix.edp.api.data.modal.QueryUser;
import com.quatalix.edp.api.data.service.CentralDataSourceDao;
import com.quatalix.edp.api.data.service.DataStoreDao;
import com.quatalix.edp.api.data.service.QueryService;
import com.quatalix.edp.api.data.service.QueryUserService;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.model.ResponseStatus;
import com.quatalix.edp.common.model.ResponseWrapper;
import com.quatalix.edp.db.dto.DataProfile;
import com.quatalix.edp.db.model.common.SummaryResult;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.query.service.JsonToQueryException;

import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring registers this as a REST controller, so each handler's return value is serialized as the
 * response body, and every handler path below is relative to /api/centralDataSource.
 */
@RestController
@RequestMapping("/api/centralDataSource")
public class CentralDataSourceController  {

	/**
	 * Backs most endpoints here: table and file reads, store listing, query execution, table
	 * creation and the store lookup used by /store.
	 */
	@Autowired
	private CentralDataSourceDao centralDataSourceDao;
	
	/**
	 * Used only by the profiling endpoints and by /profile/run.
	 */
	@Autowired
	private DataProfilerDao dataProfilerDao;

	/**
	 * Used only by /store, to persist the store description that centralDataSourceDao builds.
	 */
	@Autowired
	private DataStoreDao dataStoreDao;
	
	/**
	 * Used only by /execute/query, to load a saved query by id before it is run.
	 */
	@Autowired
	private QueryService queryService;
	
	/**
	 * Used only by /execute/query, to record one QueryUser row for each execution that gets past
	 * table generation.
	 */
	@Autowired
	private QueryUserService queryUserService;
	
	/**
	 * Reads the given table from the given location as a JsonTable; a null result is reported as
	 * FAIL, not as an empty success.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getDbData")
	public ResponseEntity<ResponseWrapper<JsonTable>> getDbData(@RequestParam String location, @RequestParam String table)
			throws Exception {

		ResponseWrapper<JsonTable> responseStatus = new ResponseWrapper<>();

		try {

			JsonTable tabledata = centralDataSourceDao.getData(location, table);

			if (tabledata != null) {
				responseStatus.setData(tabledata);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}

		} catch (Exception e) {
			// The message is the exception's message plus a period; because Java string
			// concatenation renders null as "null", an exception without a message yields "null.".
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		// Returned on every path, so a failed lookup still produces HTTP 200 and only the
		// wrapper's status tells success from failure.
		return ResponseEntity.ok(responseStatus);
	}
	
	/**
	 * Returns the same MethodResponse as /stores, but inside the ResponseWrapper and with
	 * exceptions turned into FAIL instead of propagating.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/getRemoteStores")
	public ResponseEntity<ResponseWrapper<MethodResponse>> getRemoteStore(@RequestParam String location)
			throws Exception {

		ResponseWrapper<MethodResponse> responseStatus = new ResponseWrapper<>();

		try {

			MethodResponse tabledata = centralDataSourceDao.getDataStores(location);

			if (tabledata != null) {
				responseStatus.setData(tabledata);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("store  info");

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
	 * All three parameters are required, so Spring rejects the request before this method runs if
	 * any is missing; the DAO receives schema and table name separately.
	 */
	@RequestMapping(headers="Accept=Application/Json",method = RequestMethod.GET, value="/getRemoteStoreFields")
	public ResponseEntity<ResponseWrapper<List<DataStoreField>>> getRemoteStoreFields(
			@RequestParam(value = "location", required = true) String location,
			@RequestParam(value = "tableSchema", required = true) String tableSchema,
			@RequestParam(value = "tableName", required = true) String tableName){

		ResponseWrapper<List<DataStoreField>> responseStatus = new ResponseWrapper<>();

		try {
			List<DataStoreField> results = centralDataSourceDao.getRemoteStoreFields(location, tableSchema, tableName);

			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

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
	 * Runs the query string against the store identified by locationId and storeId; itemId is
	 * converted into a tag that is passed to the DAO along with the query.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/getDashboardData")
	public ResponseEntity<ResponseWrapper<JsonTable>> getDashData(
			@RequestParam Long locationId,
			@RequestParam Long storeId,
			@RequestParam String query,@RequestParam Long dashboardId,@RequestParam Long itemId) throws DataSourceException, JsonToQueryException{
		ResponseWrapper<JsonTable> responseStatus = new ResponseWrapper<>();
		// The empty string is the value passed when no item is given, which is the same value
		// /getData passes.
		String dashId="";
		// The Long is unboxed for this comparison, so it is a numeric test against -1, not a
		// reference test; for example itemId 42 gives dashId "dash-42", while -1 leaves it empty.
		if(itemId!=-1) {
			dashId="dash-"+itemId; 
		}
		try {
			JsonTable tabledata=centralDataSourceDao.getQueryData(locationId,storeId,query,dashId);
			if (tabledata != null) {
				responseStatus.setData(tabledata);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("store  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		}catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		
		return ResponseEntity.ok(responseStatus);
	}
	/**
	 * Unlike /getDashboardData, the query comes from the request body rather than a query
	 * parameter, although the method is still GET; the itemId-to-tag rule is identical.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/getDashboardSummaryData")
	public ResponseEntity<ResponseWrapper<Collection<SummaryResult>>> getDashboardSummaryData(
			@RequestParam Long locationId,
			@RequestParam Long storeId,
			@RequestBody String query,@RequestParam Long dashboardId,@RequestParam Long itemId) throws DataSourceException, JsonToQueryException{
		ResponseWrapper<Collection<SummaryResult>> responseStatus = new ResponseWrapper<>();
		String dashId="";
		if(itemId!=-1) {
			dashId="dash-"+itemId; 
		}
		try {
			Collection<SummaryResult> summaryResults=centralDataSourceDao.getSummaryData( locationId, storeId, query,dashId);
			// Success here means a non-empty collection, so an empty summary is reported as FAIL
			// with "No data found.".
			if (!summaryResults.isEmpty()) {
				responseStatus.setData(summaryResults);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("summary  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		}catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		
		return ResponseEntity.ok(responseStatus);
	}
	/**
	 * Same DAO call as /getDashboardData, but always with an empty tag, so it behaves like that
	 * endpoint called with itemId -1.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/getData")
	public ResponseEntity<ResponseWrapper<JsonTable>> getData(
			@RequestParam Long locationId,
			@RequestParam Long storeId,
			@RequestParam String query) throws DataSourceException, JsonToQueryException{
		ResponseWrapper<JsonTable> responseStatus = new ResponseWrapper<>();
		try {
			JsonTable summaryResults=centralDataSourceDao.getQueryData( locationId, storeId, query,"");
			if (summaryResults!=null) {
				responseStatus.setData(summaryResults);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("summary  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		}catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	}

	/**
	 * Fetches data for one field of the named index at the given location, wrapped with the usual
	 * null and exception handling.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/getEsFielddata")
	public ResponseEntity<ResponseWrapper<JsonTable>> getEsFielddata(@RequestParam String location,@RequestParam String index,@RequestParam String field)
			throws DataSourceException, JsonToQueryException {


		ResponseWrapper<JsonTable> responseStatus = new ResponseWrapper<>();


		try {
			JsonTable results = centralDataSourceDao.getEsFieldData(location,index,field);
			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}
	/**
	 * Loads a saved query by id, runs it through generateTable, then records the execution as a
	 * QueryUser before inspecting the result.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/execute/query")
	public ResponseEntity<ResponseWrapper<JsonTable>> getQueryResult(@RequestParam long queryId)
                                                         
			throws DataSourceException, JsonToQueryException {


		ResponseWrapper<JsonTable> responseStatus = new ResponseWrapper<>();


		try {
			// The record copies location, user, query text, query id and user name from the saved
			// query, so these fields reflect the stored definition rather than request input.
			QueryUser user=new QueryUser();
			Query query=queryService.findById(queryId);
			// Generation runs before the record is saved, so if it throws, no QueryUser row is
			// written and the response is FAIL with the exception message.
			JsonTable summaryResults=centralDataSourceDao.generateTable(query);
			user.setLocationId(query.getDataLocationId());
			user.setUserId(query.getUserId());
			user.setQuery(query.getQuery());
			user.setQueryId(query.getId());
			user.setUserName(query.getUsername());
			// The save happens before the null check, so an execution that yields a null table is
			// still recorded even though the response reports FAIL.
			queryUserService.save(user);
			if (summaryResults!=null) {
				responseStatus.setData(summaryResults);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("summary  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}
	/**
	 * Overload of getData reached through /query; it returns the raw JsonTable without the
	 * wrapper, so DataSourceException and other errors reach Spring's error handling instead of
	 * becoming a FAIL status.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/query")
	public @ResponseBody JsonTable getData(@RequestParam long id,@RequestParam String type, @RequestParam String fields, @RequestParam String filters,@RequestParam String properties) throws DataSourceException {
		return centralDataSourceDao.getData(id,type, fields, filters,properties);
	}

	/**
	 * Forwards bucket, file name, record count, start offset and a properties string unchanged to
	 * getS3Data; the count and offset are Integer objects taken from required parameters.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/getS3data")
	public ResponseEntity<ResponseWrapper<JsonTable>> gets3data(@RequestParam String location,@RequestParam String bucket,@RequestParam String filename,@RequestParam Integer numrecords,@RequestParam Integer start,@RequestParam String properties)
			throws DataSourceException, JsonToQueryException {


		ResponseWrapper<JsonTable> responseStatus = new ResponseWrapper<>();


		try {
			JsonTable results = centralDataSourceDao.getS3Data(location,bucket,filename,numrecords,start,properties);
			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}
	
	/**
	 * Returns the JsonTable type from the gcs helper package, written fully qualified because the
	 * imported common JsonTable has the same simple name.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/getGcsdata")
	public ResponseEntity<ResponseWrapper<com.quatalix.edp.gcs.helper.JsonTable>> getGcsdata(@RequestParam String location,@RequestParam String bucket,@RequestParam String filename,@RequestParam Integer numrecords,@RequestParam Integer start,@RequestParam String properties)
			throws DataSourceException, JsonToQueryException {


		ResponseWrapper<com.quatalix.edp.gcs.helper.JsonTable> responseStatus = new ResponseWrapper<>();


		try {
			com.quatalix.edp.gcs.helper.JsonTable results = centralDataSourceDao.getGCSData(location,bucket,filename,numrecords,start,properties);
			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}

	/**
	 * Returns the index contents as a list of maps, one per entry, rather than as a JsonTable.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/getEsdata")
	public ResponseEntity<ResponseWrapper<List<Map<String,Object>>>> getEsdata(@RequestParam String location,@RequestParam String index)
			throws DataSourceException, JsonToQueryException {


		ResponseWrapper<List<Map<String,Object>>> responseStatus = new ResponseWrapper<>();


		try {
			List<Map<String, Object>> results = centralDataSourceDao.getEsData(location,index);
			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}
	
	/**
	 * The DAO result is typed as Object, so its JSON shape depends entirely on what getGcsRowData
	 * returns.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/getgcsrowdata")
	public ResponseEntity<ResponseWrapper<Object>> getGcsRowdata(@RequestParam String location,@RequestParam String bucket,@RequestParam String filename)
			throws DataSourceException, JsonToQueryException {


		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();


		try {
			Object results = centralDataSourceDao.getGcsRowData(location,bucket,filename);
			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}
	/**
	 * The file content comes back as a byte array; Jackson writes byte[] as a Base64 string by
	 * default, so clients must decode the data field.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/getazurerowdata")
	public ResponseEntity<ResponseWrapper<byte[]>> getAzureRowdata(@RequestParam String location,@RequestParam String bucket,@RequestParam String filename)
			throws DataSourceException, JsonToQueryException {


		ResponseWrapper<byte[]> responseStatus = new ResponseWrapper<>();


		try {
			byte[] results = centralDataSourceDao.getAzureRowData(location,bucket,filename);
			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}
	
	/**
	 * Same contract as /getazurerowdata: raw file bytes from getS3RowData, serialized as a Base64
	 * string inside the wrapper.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/gets3rowdata")
	public ResponseEntity<ResponseWrapper<byte[]>> gets3Rowdata(@RequestParam String location,@RequestParam String bucket,@RequestParam String filename)
			throws DataSourceException, JsonToQueryException {


		ResponseWrapper<byte[]> responseStatus = new ResponseWrapper<>();


		try {
			byte[] results = centralDataSourceDao.getS3RowData(location,bucket,filename);
			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}
	/**
	 * Takes a folder instead of a bucket; the record count, start offset and properties are passed
	 * through as for /getS3data.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/gethdfsdata")
	public ResponseEntity<ResponseWrapper<JsonTable>> gethdfsdata(@RequestParam String location,@RequestParam String folder,@RequestParam String filename,@RequestParam Integer numrecords,@RequestParam Integer start,@RequestParam String properties)
			throws DataSourceException  {


		ResponseWrapper<JsonTable> responseStatus = new ResponseWrapper<>();


		try {
			JsonTable results = centralDataSourceDao.getHdfsData(location,folder,filename,numrecords,start,properties);
			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}
	
	
	/**
	 * Profiles one database table; schema is passed last to the DAO even though it is the third
	 * parameter here, after table.
	 */
	@RequestMapping(headers="Accept=Application/Json",method = RequestMethod.GET, value="/profile_table")
	public ResponseEntity<ResponseWrapper<List<DataProfile>>> profile_table(
			@RequestParam("location") String location,
			@RequestParam("table") String table,
			@RequestParam("schema") String schema) throws DataSourceException{

		ResponseWrapper<List<DataProfile>> responseStatus = new ResponseWrapper<>();

		try {
			List<DataProfile> results = dataProfilerDao.getDbDataProfile(location,table,schema);

			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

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
	 * Builds a field-level profile of a file in a bucket, using the properties string to guide how
	 * the DAO reads it.
	 */
	@RequestMapping(headers="Accept=Application/Json",method = RequestMethod.GET, value="/profile_s3_file")
	public ResponseEntity<ResponseWrapper<List<DataStoreField>>> profile_s3_file(
			@RequestParam("location") String location,
			@RequestParam("bucket") String bucket,
			@RequestParam("filename") String filename,@RequestParam String properties){

		ResponseWrapper<List<DataStoreField>> responseStatus = new ResponseWrapper<>();

		try {
			List<DataStoreField> results = dataProfilerDao.getS3DataProfile(location,bucket,filename,properties);

			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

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
	 * Same as the bucket profile but for a file addressed only by name at the location.
	 */
	@RequestMapping(headers="Accept=Application/Json",method = RequestMethod.GET, value="/profile_hdfs_file")
	public ResponseEntity<ResponseWrapper<List<DataStoreField>>> profile_hdfs_file(
			@RequestParam("location") String location,
			@RequestParam("filename") String filename,@RequestParam String properties){

		ResponseWrapper<List<DataStoreField>> responseStatus = new ResponseWrapper<>();

		try {
			List<DataStoreField> results = dataProfilerDao.getHdfsDataProfile(location,filename,properties);

			if (results != null) {
				responseStatus.setData(results);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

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
	 * createTable returns nothing, so success means only that it returned without throwing; the
	 * declared checked exceptions are never thrown out of this method because the catch covers
	 * Exception.
	 */
	@RequestMapping(headers="Accept=application/json",method = RequestMethod.GET, value="/createTable")
	public ResponseEntity<ResponseWrapper<String>> createTable(@RequestParam String location,@RequestParam String table)
			throws DataSourceException, HibernateException, DbException, JsonParseException, JsonMappingException, IOException  {


		ResponseWrapper<String> responseStatus = new ResponseWrapper<>();


		try {


			centralDataSourceDao.createTable(location,table);
			
				// The data field is a fixed confirmation string, not anything reported by the DAO.
				responseStatus.setData("table created");
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("data  info");

			
		} catch(Exception e) {

			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		return ResponseEntity.ok(responseStatus);
	
	}
	/**
	 * Requires both the Accept and Content-Type headers to be JSON for Spring to route here, yet
	 * the profile arrives as a request parameter; the DAO's MethodResponse is returned as is, and
	 * its exceptions propagate.
	 */
	@RequestMapping(headers={"Accept=application/json","Content-Type=application/json"}, method = RequestMethod.POST, value = "/profile/run")
	public
	@ResponseBody
	MethodResponse runEntity(@RequestParam(value = "profile", required = true) String profile
			) throws DbException, ParseException, SchedulerException {
		return dataProfilerDao.runProfile(profile);
	}

	/**
	 * Unwrapped variant of /getRemoteStores; the MethodResponse from getDataStores is the whole
	 * body.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.GET, value = "/stores")
	public MethodResponse getStores(@RequestParam String location) {
		return centralDataSourceDao.getDataStores(location);
	}

	/**
	 * Expects a JSON object of string values; only the locationName and dataStoreName keys are
	 * read, and Map.get yields null for a missing key, which is passed on as null.
	 */
	@RequestMapping(headers = "Accept=application/json", method = RequestMethod.POST, value = "/store")
	public MethodResponse createStore(@RequestBody Map<String, String> store) {
		// The store description is resolved by centralDataSourceDao first and then handed to
		// dataStoreDao to add, so the lookup must succeed before anything is stored.
		return dataStoreDao.addDataStore(centralDataSourceDao.getLocationDataStores(store.get("locationName"), store.get("dataStoreName")));
	}
}
