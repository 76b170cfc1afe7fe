/*
 * Applies data security to a data store read in two stages that callers run in order.
 * checkSecurity builds a request from the store, its location and its fields, refreshes the shared
 * memory cache, and returns the rule result from DataSecurity. filterSecurityContent then buffers
 * the content in memory. If the response has field rules, it masks single field values row by row,
 * as CSV when the store has a delimiter and as one JSON object per line otherwise. Last, it passes
 * the result through each content filter of the response in turn. The cache flag and timestamp are
 * the only fields changed after injection, and only inside a synchronized method.
 */
package com.quatalix.edp.io.service.impl;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.util.JsonParserUtils;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.store.service.DataStoreFieldService;
import com.quatalix.edp.io.service.SecurityService;
import com.quatalix.edp.io.stream.StreamProvider;
import com.quatalix.edp.security.DataSecurity;
import com.quatalix.edp.security.cache.MemoryCacheStorage;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.SecurityType;
import com.quatalix.edp.security.model.impl.SecurityRequestImpl;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityContentFilter;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SecurityServiceImpl implements SecurityService {

	private static final Logger LOGGER = LoggerFactory.getLogger(SecurityServiceImpl.class);

	@Autowired
	private DataStoreRepository dataStoreDao;
	@Autowired
	private DataStoreFieldService dataFieldDao;
	@Autowired
	private DataLocationRepository dataLocationDao;
	@Autowired
	private DataSecurity dataSecurity;
	@Autowired
	private MemoryCacheStorage memoryCacheStorage;

	/**
	 * Created directly, not injected; used to buffer input and output fully in memory.
	 */
	private StreamProvider streamProvider = new StreamProvider();
	private JsonParserUtils jsonParserUtils = new JsonParserUtils();

	/**
	 * Cache lifetime in minutes, since isCacheExpired multiplies it by 60,000; the literal 30
	 * gives 1,800,000 ms.
	 */
	@Value("30")
	private Long updateCachePeriod;

	/**
	 * Time of the last successful full reload; it is still null before the first one, but
	 * isCacheExpired is only reached once firstExecution is false.
	 */
	private Date createdCache;

	/**
	 * Forces a full reload on the first call; it is cleared only after cacheAllData returns
	 * without throwing.
	 */
	private boolean firstExecution = true;

	@Override
	public SecurityResponse checkSecurity(DataStore dataStore, String username, String sourceIP) throws HibernateException, DbException {
		// A null store yields a null response, which filterSecurityContent accepts and treats as
		// having no filters.
		if (dataStore != null) {
			return doCheckSecurity(dataStore, username, sourceIP);
		}
		return null;
	}

	private SecurityResponse doCheckSecurity(DataStore dataStore, String username, String sourceIP) throws DbException {
		SecurityRequest securityRequest = new SecurityRequestImpl();
		securityRequest.setDataStore(dataStore);
		securityRequest.setUsername(username);
		securityRequest.setSourceIp(sourceIP);
		// The location and field definitions are loaded fresh on each check, by the ids held on
		// the store.
		securityRequest.setDataLocation(dataLocationDao.findById(dataStore.getDataLocationId()));
		securityRequest.setDataFields(dataFieldDao.findByDataStoreId(dataStore.getId()));
		// Access and download rules are evaluated together in one request.
		securityRequest.setSecurityTypes(Arrays.asList(SecurityType.ACCESS, SecurityType.DOWNLOAD));

		// The cache is refreshed before every evaluation; failures there are only logged, so the
		// check still runs.
		executeCache();
		return dataSecurity.checkSecurity(securityRequest);
	}

	@Override
	public ByteArrayInputStream filterSecurityContent(SecurityResponse securityResponse, DataStore dataStore,
	                                                  InputStream inputStream) throws IOException, HibernateException, DbException {

		// The source is read completely and closed here, so each later step works on an in-memory
		// copy.
		ByteArrayInputStream filtredStream = streamProvider.getMemoryStream(inputStream);
		// Field masking runs only when the response carries field rules; otherwise the buffer goes
		// straight to the content filters.
		if (securityResponse != null && dataStore != null && !securityResponse.getSecurityResponseFields().isEmpty()) {
			List<DataStoreField> dataStoreFields = dataFieldDao.findByDataStoreId(dataStore.getId());
			// A non-empty delimiter marks delimited text; anything else is read as one JSON object
			// per line.
			if (dataStore.getDelimeter() != null && !dataStore.getDelimeter().isEmpty()) {
				filtredStream = getCsvFilteredSecurity(securityResponse, dataStore, dataStoreFields, filtredStream);
			} else {
				filtredStream = getJsonFilteredSecurity(securityResponse, dataStore, dataStoreFields, filtredStream);
			}
		}
		return filterContent(securityResponse, filtredStream);
	}

	/**
	 * Chains the content filters in list order, each reading the stream from the one before; a
	 * null response leaves the content unchanged but still buffers it again.
	 */
	private ByteArrayInputStream filterContent(SecurityResponse response, InputStream inputStream) throws IOException {
		if (response != null) {
			for (SecurityContentFilter filter : response.getSecurityContentFilters()) {
				inputStream = filter.execute(inputStream);
			}
		}
		return streamProvider.getMemoryStream(inputStream);
	}

	private ByteArrayInputStream getCsvFilteredSecurity(SecurityResponse securityResponse, DataStore dataStore,
														List<DataStoreField> dataStoreFields, ByteArrayInputStream inputStream) throws IOException, DbException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Only the first character of the delimiter is used, for both reading and writing; reader
		// and writer use the platform default charset.
		try (CSVReader csvReader = new CSVReader(new InputStreamReader(inputStream), dataStore.getDelimeter().charAt(0))) {
			try (CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(outputStream),
					dataStore.getDelimeter().charAt(0))) {
				String[] line = null;

				int row = 0;
				while ((line = csvReader.readNext()) != null) {

					// Rows numbered from 1 below skipTopRows are left out of the output entirely;
					// with skipTopRows 3, rows 1 and 2 are removed and row 3 is kept.
					if (dataStore.getSkipTopRows() != null && (row + 1 < dataStore.getSkipTopRows())) {
						LOGGER.info("Skip security rule row " + (row + 1));
					} else {
						// The configured header row is copied unmasked; with no header row set,
						// every kept row is masked.
						if (dataStore.getHeaderRow() != null && dataStore.getHeaderRow() == row + 1) {
							csvWriter.writeNext(line);
						} else {
							csvWriter.writeNext(filterSecurityField(securityResponse, dataStoreFields, line));
						}
					}
					row++;
				}
			}
		}
		// Reached after both resources close, which flushes the writer into outputStream; reading
		// it inside the try blocks could miss buffered rows.
		return streamProvider.getMemoryStream(outputStream);
	}

	private String[] filterSecurityField(SecurityResponse securityResponse, List<DataStoreField> dataStoreFields,
										 String[] line) throws DbException {
		// Column i maps to the field at position i + 1, so column 0 matches position 1; a column
		// with no matching field, or no filter for its field, keeps its value.
		String[] newLine = new String[line.length];
		for (int i = 0; i < line.length; i++) {
			String value = line[i];
			DataStoreField dataStoreField = getFieldByPosition(dataStoreFields, i + 1);
			if (dataStoreField != null) {
				SecurityFieldFilter fieldFilter = securityResponse.getSecurityFieldFilter(Long.valueOf(dataStoreField.getId()));
				if (fieldFilter != null) {
					value = fieldFilter.execute(value);
				}
			}
			newLine[i] = value;
		}
		return newLine;
	}

	private Map<String, Object> filterSecurityField(SecurityResponse securityResponse, List<DataStoreField> dataStoreFields,
													Map<String, Object> line) throws DbException {
		Map<String, Object> newLine = new HashMap<>(line.size());
		for (String fieldName : line.keySet()) {
			// Every value becomes a string here, so a null is passed on as "null" and numbers lose
			// their type before parseFromMap builds the line again.
			String value = String.valueOf(line.get(fieldName));
			DataStoreField dataStoreField = getFieldByName(dataStoreFields, fieldName);
			if (dataStoreField != null) {
				SecurityFieldFilter fieldFilter = securityResponse.getSecurityFieldFilter(Long.valueOf(dataStoreField.getId()));
				if (fieldFilter != null) {
					value = fieldFilter.execute(value);
				}
			}
			newLine.put(fieldName, value);
		}
		return newLine;
	}

	private DataStoreField getFieldByPosition(List<DataStoreField> dataStoreFields, int position) throws DbException {
		DataStoreField dataStoreField = null;
		// Linear scan that stops at the first field with the requested position; it returns null
		// when none matches.
		for (int i = 0; i < dataStoreFields.size() && dataStoreField == null; i++) {
			if (position == dataStoreFields.get(i).getPosition()) {
				dataStoreField = dataStoreFields.get(i);
			}
		}
		return dataStoreField;
	}

	private DataStoreField getFieldByName(List<DataStoreField> dataStoreFields, String name) throws DbException {
		DataStoreField dataStoreField = null;
		// The same scan by exact, case-sensitive name; it returns null when no field has that
		// name.
		for (int i = 0; i < dataStoreFields.size() && dataStoreField == null; i++) {
			if (dataStoreFields.get(i).getName().equals(name)) {
				dataStoreField = dataStoreFields.get(i);
			}
		}
		return dataStoreField;
	}

	private ByteArrayInputStream getJsonFilteredSecurity(SecurityResponse securityResponse, DataStore dataStore,
														 List<DataStoreField> dataStoreFields, ByteArrayInputStream inputStream) throws IOException, DbException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
			try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream))) {
				String line = null;
				int row = 0;
				// Each line is parsed on its own, so the content must hold one complete JSON
				// object per line.
				while ((line = reader.readLine()) != null) {
					// Same skip rule as the CSV path: rows numbered below skipTopRows are dropped.
					if (dataStore.getSkipTopRows() != null && (row + 1 < dataStore.getSkipTopRows())) {
						LOGGER.info("Skip security rule row " + (row + 1));
					} else {
						if (dataStore.getHeaderRow() != null && dataStore.getHeaderRow() == row + 1) {
							writer.write(line);
						} else {
							String filtredLine = jsonParserUtils.parseFromMap(filterSecurityField(securityResponse, dataStoreFields,
									jsonParserUtils.parseIntoMap(line)));
							writer.write(filtredLine);
						}
						// Every kept line, header included, ends with the platform line separator.
						writer.newLine();
					}
					row++;
				}
			}
		}
		return streamProvider.getMemoryStream(outputStream);
	}

	/**
	 * Synchronized so that concurrent checks cannot both see the first-run flag or an expired
	 * timestamp and start overlapping full reloads.
	 */
	private synchronized void executeCache() {
		try {
			LOGGER.info("Cache storage started");
			long startTime = System.currentTimeMillis();

			// Full reload on first run or after expiry, otherwise only dynamic data is refreshed
			if (firstExecution || isCacheExpired()) {
				memoryCacheStorage.cacheAllData();
				firstExecution = false;
				// The timestamp is set only after a successful full reload, so a failed reload is
				// tried again on the next call.
				createdCache = new Date();
			} else {
				memoryCacheStorage.cacheDynamicData();
			}

			LOGGER.info(String.format("Cache storage finished by %sms", (System.currentTimeMillis() - startTime)));
		} catch (DbException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	private boolean isCacheExpired() {
		long expiredTime = createdCache.getTime() + (60_000 * updateCachePeriod);
		// Expired only when now is strictly past the deadline: cached at time t with a period of
		// 30, a call at t plus 1,800,000 ms gives 0 and is not expired, while one a millisecond
		// later is.
		return expiredTime - new Date().getTime() < 0;
	}

}
