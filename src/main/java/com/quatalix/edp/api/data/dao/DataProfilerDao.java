/*
 * Builds profiler command-line arguments for an S3 file, an HDFS file or a database table, runs
 * the injected profiler, and turns the JSON text it returns into field descriptions for the
 * caller. Connection details come from the DataLocation found by name, while bucket, file, table,
 * schema and parsing properties come from the caller. runProfile handles saved profiles: it
 * resolves each data store linked to the profile, profiles it through ArgumentsProperties, tests
 * the profile's rules against each field's sample values, and saves comma-separated tags on the
 * fields, the store and its location.
 */
package com.quatalix.edp.api.data.dao;

import com.google.common.base.Strings;
import com.quatalix.edp.api.data.modal.DbDataSourceDto;
import com.quatalix.edp.common.exception.DataProfilerException;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.db.dto.DataProfile;
import com.quatalix.edp.db.dto.HdfsDataSourceDto;
import com.quatalix.edp.db.dto.ProfileSample;
import com.quatalix.edp.db.dto.ProfilerProfile;
import com.quatalix.edp.db.dto.ProfilerRules;
import com.quatalix.edp.db.dto.ProfilerStores;
import com.quatalix.edp.db.dto.S3DataSourceDto;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.repository.data.ProfilerProfileService;
import com.quatalix.edp.db.repository.data.ProfilerRulesService;
import com.quatalix.edp.db.repository.data.ProfilerStoresService;
import com.quatalix.edp.db.store.service.DataStoreFieldService;
import com.quatalix.edp.profile.ProfilerMain;
import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.ProfileResults;
import com.quatalix.edp.profile.model.Sample;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.rule.Rule;
import com.quatalix.edp.profile.rule.factory.RuleFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component("dataProfilerDao")
public class DataProfilerDao {
	
	private DataSource dataSource;
	private DataSource dataServer;
	
	@Autowired
	private DataLocationRepository locationRepo;
	
	@Autowired
	private DataStoreFieldService dataStoreFieldService;
	
	@Autowired
	private DataStoreRepository storeRepo;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private ProfilerProfileService profilerProfileService;
	
	@Autowired
	private ProfilerStoresService profilerStoresService;
	
	@Autowired
	private ProfilerRulesService profilerRulesService;
	
	@Autowired
	private RuleFactory ruleFactory;
	
	@Autowired
	private ProfilerMain profiler;
	
	/**
	 * Credentials come from the named location, and bucket and file come from the caller.
	 * properties is JSON array text whose objects each hold string "name" and "value"; a repeated
	 * name keeps the last value. Returns one DataStoreField per entry of the result's "profiles"
	 * array, and profiler failures reach the caller as an unchecked IllegalStateException.
	 */
	public List<DataStoreField> getS3DataProfile(String name,String bucket,String filename,String properties) throws DataSourceException{
		DataLocation location = locationRepo.findByName(name);
		S3DataSourceDto s3DataSourceDto=new S3DataSourceDto();
		s3DataSourceDto.setAccessKey(location.getAccess_key());
		s3DataSourceDto.setBucket(bucket);
		s3DataSourceDto.setSecretKey(location.getSecret_key());
		s3DataSourceDto.setFileName(filename);
		
			Map<String, String> propMap = new HashMap<String, String>();
			List<DataStoreField> fields=new ArrayList<DataStoreField>();
			System.out.println(properties);
			// For example, [{"name":"Data Delimeter","value":","}] yields the map {Data
			// Delimeter=,}, which addProperties turns into the pair "-d" ",".
			JSONArray propertyArray = new JSONArray(properties);
			for(int i=0;i<propertyArray.length();i++) {
				JSONObject record = (JSONObject) propertyArray.get(i);
				System.out.println(record.getString("name") +":"+ record.getString("value"));
				propMap.put(record.getString("name"), record.getString("value"));	
			}
			
			s3DataSourceDto.setProperties(propMap);
			try {
				String profile = profile(s3DataSourceDto);
				JSONObject output=new JSONObject(profile);
				JSONArray profiles = output.getJSONArray("profiles");
				for(int i=0;i<profiles.length();i++) {
					DataStoreField field=new DataStoreField();
					JSONObject record = (JSONObject) profiles.get(i);
					field.setName(record.getString("name"));
					field.setDataType(record.getString("type"));
					// Length is only set when the profiler reports maxLength, whereas the HDFS
					// variant stores -1 when its size key is absent.
					if(record.has("maxLength")) field.setLength(record.getLong("maxLength"));
					if(record.has("Business Name")) {
						field.setNiceName(record.getString("Business Name"));
					} else {
						field.setNiceName("");
					}					
					// Mandatory is the inverse of nullallowed, and an absent key counts as not
					// mandatory.
					if(record.has("nullallowed")) {
						field.setIsMandatory(!record.getBoolean("nullallowed"));
					}else {
						field.setIsMandatory(false);
					}
					// A DATE record must also carry "format", because getString throws a
					// JSONException for a missing key.
					if(record.getString("type").equals("DATE")) {
						field.setFormat(record.getString("format"));
					}
					
					fields.add(field);

				}
			
			return fields;
			
				
			} catch (DataProfilerException e) {
				throw new IllegalStateException(e);
			}

	}
	
	/**
	 * Arguments go in flag/value pairs (-t s3, -u bucket, -k and -x keys, -f file, -y 50),
	 * followed by any recognised properties. The profiler returns JSON text, and any exception it
	 * raises is wrapped in DataProfilerException.
	 */
	public String profile(S3DataSourceDto s3DataSourceDto) throws DataProfilerException {
		
		List<String> commandArgs = new ArrayList<String>();

		commandArgs.add("-t");
		commandArgs.add("s3");
		commandArgs.add("-u");
		commandArgs.add(s3DataSourceDto.getBucket());
		commandArgs.add("-k");
		commandArgs.add(s3DataSourceDto.getAccessKey());
		commandArgs.add("-x");
		commandArgs.add(s3DataSourceDto.getSecretKey());
		commandArgs.add("-f");
		commandArgs.add(s3DataSourceDto.getFileName());

		// This fixed pair is only sent for S3 sources; the HDFS and table variants omit it.
		commandArgs.add("-y");
		commandArgs.add("50");
		
		addProperties(commandArgs, s3DataSourceDto.getProperties());
		
		// The list order is kept, so each flag stays directly before its value.
		String[] args = new String[commandArgs.size()];
		args = commandArgs.toArray(args);
		
		String result=null;
		try {
			result = profiler.getTextProfilerResult(args);
		} catch (Exception e) {
			throw new DataProfilerException(e);
		}

		return result;
	}	
	/**
	 * Only two keys are recognised, by exact spelling: "Data Delimeter" becomes -d and "Skip Top
	 * Rows" becomes -j; other keys are printed and dropped. A null map adds nothing. HashMap
	 * iteration order decides which pair comes first, but each flag stays next to its value.
	 */
	public void addProperties(List<String> commandArgs,Map<String, String> properties) {
		
		if(properties==null) {
			return;
		}
		
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			System.out.println(entry.getKey()+" : "+entry.getValue());
			if(entry.getKey().equals("Data Delimeter")) {
				commandArgs.add("-d");
				commandArgs.add(entry.getValue());				
			}
			if(entry.getKey().equals("Skip Top Rows")) {
				commandArgs.add("-j");
				commandArgs.add(entry.getValue());				
			}					
	
		}
		
	}	
	
	/**
	 * Works like getS3DataProfile, but connects with host, user and password and maps different
	 * result keys: the type comes from "profileType" and the length from "dbMaxSize".
	 */
	public List<DataStoreField> getHdfsDataProfile(String name,String filename,String properties) throws DataSourceException{
		
		DataLocation location = locationRepo.findByName(name);
		
		HdfsDataSourceDto dataSourceDto=new HdfsDataSourceDto();
		
		dataSourceDto.setHost(location.getHost());
		dataSourceDto.setUser(location.getUser());
		dataSourceDto.setPassword(location.getPassword());
		dataSourceDto.setFileName(filename);
	
		List<DataStoreField> fields=new ArrayList<DataStoreField>();
		
		Map<String, String> propMap = new HashMap<String, String>();
		
		System.out.println(properties);
		
		JSONArray propertyArray = new JSONArray(properties);
		
		for(int i=0;i<propertyArray.length();i++) {
			JSONObject record = (JSONObject) propertyArray.get(i);
			System.out.println(record.getString("name") +":"+ record.getString("value"));
			propMap.put(record.getString("name"), record.getString("value"));	
		}
		
		dataSourceDto.setProperties(propMap);
		
		try {
			String profile = profile(dataSourceDto);
			
			JSONObject output=new JSONObject(profile);
			JSONArray profiles = output.getJSONArray("profiles");
			for(int i=0;i<profiles.length();i++) {
				DataStoreField field=new DataStoreField();
				JSONObject record = (JSONObject) profiles.get(i);
				field.setName(record.getString("name"));
				// The type is read from "profileType" here, while the S3 path reads "type".
				field.setDataType(record.getString("profileType"));
				// A missing dbMaxSize is stored as length -1, so callers can tell an unknown size
				// from a real one.
				if(record.has("dbMaxSize")) {
					field.setLength(record.getLong("dbMaxSize"));
				}else {
					field.setLength(-1L);	
				}
				
				if(record.has("Business Name")) {
					field.setNiceName(record.getString("Business Name"));
				} else {
					field.setNiceName("");
				}	
				if(record.has("nullallowed")) {
					field.setIsMandatory(!record.getBoolean("nullallowed"));
				}else {
					field.setIsMandatory(false);
				}
				
				// As in the S3 path, a DATE profile without "format" throws a JSONException.
				if(record.getString("profileType").equals("DATE")) {
					field.setFormat(record.getString("format"));
				}
				
				fields.add(field);

			}
			
			return fields;
			
				
			} catch (DataProfilerException e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
		
	}
	
	/**
	 * Sends -t hdfs, -u host, -n user, -p password and -f file, then the property flags; no -y
	 * pair is added.
	 */
	private String profile(HdfsDataSourceDto dataSourceDto) throws DataProfilerException {
		
		List<String> commandArgs = new ArrayList<String>();

		commandArgs.add("-t");
		commandArgs.add("hdfs");
		commandArgs.add("-u");
		commandArgs.add(dataSourceDto.getHost());
		commandArgs.add("-n");
		commandArgs.add(dataSourceDto.getUser());

		commandArgs.add("-p");
		commandArgs.add(dataSourceDto.getPassword());

		commandArgs.add("-f");
		commandArgs.add(dataSourceDto.getFileName());
		addProperties(commandArgs, dataSourceDto.getProperties());
		
		String[] args = new String[commandArgs.size()];
		args = commandArgs.toArray(args);
		
		String result=null;
		try {
			result = profiler.getTextProfilerResult(args);
		} catch (Exception e) {
			throw new DataProfilerException(e);
		}
		
		return result;		
		
	}	
	
	/**
	 * Profiles a table through the named location and returns a DataProfile per column, with
	 * database type and size plus two sample lists read from the profiler's JSON.
	 */
	public List<DataProfile> getDbDataProfile(String name,String table,String schema) throws DataSourceException{
		
		DataLocation location = locationRepo.findByName(name);
		
		DbDataSourceDto dbDataSourceDto=new DbDataSourceDto();
		
		dbDataSourceDto.setUserName(location.getUser());
		dbDataSourceDto.setPassword(location.getPassword());
		dbDataSourceDto.setHost(location.getHost());
		dbDataSourceDto.setSchema(schema);
		dbDataSourceDto.setTable(table);
		dbDataSourceDto.setLocation(name);
		
		dbDataSourceDto.setType(location.getDb());
		
		
		dbDataSourceDto.setDriver(location.getDriver());
		
		// The row cap is written in the dialect of the location type. Table "orders" gives "select
		// * from orders limit 1000", while an AS400 location gives "select * from orders fetch
		// first 1000 rows only".
		String limitStr=" limit 1000"; 
		
		if(location.getType().equals("AS400")) {
			
			limitStr=" fetch first 1000 rows only"; 
			
		}
		// The query names the table without a schema, whereas the argument list also passes
		// schema.table separately.
		dbDataSourceDto.setQuery("select * from "+table+limitStr);
		
		System.out.println("Prifile: "+dbDataSourceDto.getQuery());
		
		List<DataProfile> fields=new ArrayList<DataProfile>();
		
		// The URL must be set before profile is called, since it becomes the -u value.
		dbDataSourceDto.setUrl(location.getUrl());
		
		try {
			String profile = profile(dbDataSourceDto);
			
			JSONObject output=new JSONObject(profile);
			JSONArray profiles = output.getJSONArray("profiles");
			for(int i=0;i<profiles.length();i++) {
				DataProfile field=new DataProfile();
				JSONObject record = (JSONObject) profiles.get(i);
				field.setName(record.getString("name"));
				field.setDataType(record.getString("type"));
				// dbType and dbMaxSize are required and throw a JSONException when missing.
				// maxLength, nullallowed and format are optional, and unlike the file variants, an
				// absent nullallowed leaves mandatory unset.
				field.setDbDataType(record.getString("dbType"));
				field.setDbLength(record.getLong("dbMaxSize"));
				if(record.has("maxLength")) {
				field.setLength(record.getLong("maxLength"));
				}
				if(record.has("nullallowed")) {
				field.setIsMandatory(!record.getBoolean("nullallowed"));
				}
				if(record.has("format")) {
					field.setFormat(record.getString("format"));
				}
				
				// Each sample is an object with string xvalue and yvalue. When "samples" is absent
				// an empty list is still set, so the field never holds null here.
				ArrayList<ProfileSample> fieldSamples=new ArrayList<ProfileSample>();
				
				if(record.has("samples")) {
					JSONArray samples = record.getJSONArray("samples");
					for(int j=0;j<samples.length();j++) {
						JSONObject sample = (JSONObject) samples.get(j);
						ProfileSample pSample=new ProfileSample();
						pSample.setXvalue(sample.getString("xvalue"));
						pSample.setYvalue(sample.getString("yvalue"));
						fieldSamples.add(pSample);				
					}
				}
				field.setSamples(fieldSamples);
				
				// "samplevalues" has the same shape as "samples" but fills a separate list.
				ArrayList<ProfileSample> fieldSampleValues=new ArrayList<ProfileSample>();
				
				if(record.has("samplevalues")) {
					JSONArray samples = record.getJSONArray("samplevalues");
					for(int j=0;j<samples.length();j++) {
						JSONObject sample = (JSONObject) samples.get(j);
						ProfileSample pSample=new ProfileSample();
						pSample.setXvalue(sample.getString("xvalue"));
						pSample.setYvalue(sample.getString("yvalue"));
						fieldSampleValues.add(pSample);				
					}	
				}		
				
				field.setSamplevalues(fieldSampleValues);			
				
				fields.add(field);
			}	
			
			return fields;
			
				
			} catch (DataProfilerException e) {
				e.printStackTrace();
				
				throw new IllegalStateException(e);
			}
	}
	
	
	
	/**
	 * The schema is sent twice (-a and -s), and -z carries schema.table. -v sends the location
	 * name and -db the database type.
	 */
	public String profile(DbDataSourceDto dbDataSourceDto) throws DataProfilerException {
		
		List<String> commandArgs = new ArrayList<String>();

		commandArgs.add("-t");
		commandArgs.add("TABLE");
		commandArgs.add("-a");
		commandArgs.add(dbDataSourceDto.getSchema());
		commandArgs.add("-u");
		commandArgs.add(dbDataSourceDto.getUrl());
		commandArgs.add("-e");
		commandArgs.add(dbDataSourceDto.getDriver());
		
		commandArgs.add("-n");
		commandArgs.add(dbDataSourceDto.getUserName());

		commandArgs.add("-p");
		commandArgs.add(dbDataSourceDto.getPassword());
		

		commandArgs.add("-s");

		commandArgs.add(dbDataSourceDto.getSchema());
		commandArgs.add("-b");

		commandArgs.add(dbDataSourceDto.getTable());
		
		commandArgs.add("-z");

		commandArgs.add(dbDataSourceDto.getSchema()+"."+dbDataSourceDto.getTable());
		
		commandArgs.add("-v");

		commandArgs.add(dbDataSourceDto.getLocation());
		
		commandArgs.add("-db");

		commandArgs.add(dbDataSourceDto.getType());
		
		
		
		// The query must be non-null; an empty query leaves out the -m pair and its value.
		if(dbDataSourceDto.getQuery().length()>0) {
			
			commandArgs.add("-m");

			commandArgs.add(dbDataSourceDto.getQuery());
			
		}
		
		String[] args = new String[commandArgs.size()];
		args = commandArgs.toArray(args);
		
		String result=null;
		try {
			result = profiler.getTextProfilerResult(args);
		} catch (Exception e) {
			throw new DataProfilerException(e);
		}

		return result;
		
	}
	
	/**
	 * Looks up the saved profile and its linked stores, and skips any store name that does not
	 * resolve. Each store is profiled and has rules applied in turn, so stores finished before a
	 * failure keep their saved tags. Any exception, including a profile not found, is printed and
	 * returned inside the MethodResponse instead of being thrown.
	 */
	public MethodResponse runProfile(final String name) throws DbException, ParseException, SchedulerException {
		try {
			final ProfilerProfile profilerProfile = profilerProfileService.findByName(name);
			List<ProfilerStores> profilerStores = profilerStoresService.findByProfileName(profilerProfile.getName());
			for(ProfilerStores profilerStore: profilerStores) {
				final DataStore dataStore = storeRepo.findByName(profilerStore.getDataStore());
				if (dataStore != null) {
					ProfileResults profileResults = profile(dataStore);
					applyRules(name, dataStore, profileResults);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new MethodResponse(e);
		}
		return MethodResponse.SUCCESS;
	}
	
	/**
	 * Profiles the given data store
	 *
	 * @param dataStore
	 * @throws Exception
	 */
	private ProfileResults profile(DataStore dataStore) throws Exception {
		// Maps the store and its location onto ArgumentsProperties. The source type is the enum
		// constant's name, and the connection fields are read from the store's attached
		// DataLocation.
		ArgumentsProperties properties = new ArgumentsProperties();
		properties.setDataStore(dataStore.getName());
		properties.setSourceType(dataStore.getType().name());
		properties.setTable(dataStore.getTable());
		properties.setUrl(dataStore.getDataLocation().getUrl());
		properties.setDbDriver(dataStore.getDataLocation().getDriver());
		properties.setUsername(dataStore.getDataLocation().getUser());
		properties.setPassword(dataStore.getDataLocation().getPassword());
		properties.setSchema(dataStore.getDataLocation().getSchema());
		properties.setAccessKey(dataStore.getDataLocation().getAccess_key());
		properties.setSecretKey(dataStore.getDataLocation().getSecret_key());
		properties.setPort(dataStore.getDataLocation().getPort());
		// The 1000-row cap matches the limit used by getDbDataProfile.
		properties.setNumRows(1000);
		return profiler.getProfilerResult(properties);
	}
	
	/**
	 * Applies the rules associated with a profile
	 *
	 * @param profileName
	 * @param dataStore
	 * @param profileResults
	 * @throws Exception
	 */
	private void applyRules(final String profileName,
							final DataStore dataStore,
							final ProfileResults profileResults) throws Exception {
		// Location and store tags build up across every field of the store, while field tags
		// restart for each ProfileResult. A rule passing on several fields adds its store and
		// location tags once per field, so a rule with store tag PII that passes on two fields
		// gives "PII,PII".
		final StringBuilder dataLocationTags = new StringBuilder();
		final StringBuilder dataStoreTags = new StringBuilder();
		StringBuilder dataFieldTags = null;
		// Rules are rebuilt from the factory once per store and then reused for every field.
		List<Rule> rules = findRules(profileName);
		for (ProfileResult profileResult : profileResults.getProfiles()) {
			dataFieldTags = new StringBuilder();
			for(Rule rule: rules) {
				if(isRulePassed(rule, profileResult)) {
					append(dataFieldTags, rule.getOutputFieldTags());
					append(dataStoreTags, rule.getOutputStoreTags());
					append(dataLocationTags, rule.getOutputLocationTags());
				}
			}
			// Each field is saved even when no rule passed; its tags then become null, replacing
			// earlier tags.
			updateDataStoreField(profileResult, dataFieldTags);
		}
		// Store and location are saved only after all fields are processed. When several stores
		// share one location, each store's run replaces that location's tags.
		updateDataStore(dataStore, dataStoreTags);
		updateDataLocation(dataStore, dataLocationTags);
	}
	
	/**
	 * Updates the data store tags
	 *
	 * @param dataStore
	 * @param dataTags
	 * @throws DbException
	 */
	private void updateDataStore(final DataStore dataStore,
								 final StringBuilder dataTags) throws DbException {
		// An empty builder is saved as null rather than an empty string.
		dataStore.setTags(dataTags.length() > 0 ? dataTags.toString(): null);
		storeRepo.save(dataStore);
	}
	
	/**
	 * Updates the data location tags
	 *
	 * @param dataStore
	 * @param dataTags
	 * @throws DbException
	 */
	private void updateDataLocation(final DataStore dataStore,
								 	final StringBuilder dataTags) throws DbException {
		// The location is reloaded by the store's location id before its tags are replaced.
		DataLocation location = locationRepo.findById(dataStore.getDataLocationId());
		location.setTags(dataTags.length() > 0 ? dataTags.toString(): null);
		locationRepo.save(location);
	}
	
	/**
	 * Updates the data store field tags
	 *
	 * @param profileResult
	 * @param dataFieldTags
	 * @throws DbException
	 */
	private void updateDataStoreField(final ProfileResult profileResult,
									  final StringBuilder dataFieldTags) throws DbException {
		// The profile result's id is used as the DataStoreField id, so the two must match.
		DataStoreField field = dataStoreFieldService.findById(profileResult.getId());
		field.setTags(dataFieldTags.length() > 0 ? dataFieldTags.toString(): null);
		dataStoreFieldService.save(field);
	}
	
	/**
	 * Find the rules of a profile
	 *
	 * @param profileName
	 * @return
	 * @throws DbException
	 */
	private List<Rule> findRules(final String profileName) throws DbException {
		List<Rule> rules = new ArrayList<>();
		// Produces one Rule per stored rule row, in the order the service returns them.
		for (ProfilerRules profilerRule: profilerRulesService.findByProfileName(profileName)) {
			rules.add(ruleFactory.create(profilerRule));
		}
		return rules;
	}
	
	/**
	 * Validate a rule
	 * If there are no rows or if one of the value fails, it's evaluated as false
	 *
	 * @param rule
	 * @param profileResult
	 * @return
	 */
	private boolean isRulePassed(final Rule rule,
							 	 final ProfileResult profileResult) {
		if (CollectionUtils.isEmpty(profileResult.getSampleValues())) {
			return false;
		}
		// Only each sample's xvalue is validated, and the loop stops at the first value the rule
		// rejects.
		Iterator<Sample> it = profileResult.getSampleValues().iterator();
		while (it.hasNext()) {
			Sample val = it.next();
			if (!rule.validate(val.getXvalue())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Appends the tags to the builder, comma separated
	 *
	 * @param sb
	 * @param tags
	 */
	private void append(final StringBuilder sb,
						final String tags) {
		// Null or empty tags are skipped, and a comma goes in only when the builder already has
		// text. For example, "a" plus "b,c" gives "a,b,c".
		if (!Strings.isNullOrEmpty(tags)) {
			sb.append(sb.length() > 0 ? ",": "").append(tags);
		}
	}

}
