/*
 * Finds or creates the stored record of a profiled data source. getDataStore looks the store up by
 * the data-store name in the arguments. When no store is found, createProfileDataStore fills a new
 * DataStore from the arguments and resolves or creates its DataLocation. It then saves the store,
 * reads the source's first line through ProfileDataFieldProvider, and creates one saved
 * DataStoreField per column. Spring injects the repositories and the stream factory; the field
 * provider is built lazily and reused.
 */
package com.quatalix.edp.profile.field.provider;

import com.quatalix.edp.common.exception.ApplicationIOException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.store.service.DataStoreFieldService;
import com.quatalix.edp.profile.ProfileSourceType;
import com.quatalix.edp.profile.exception.UndefinedProfilingFormatType;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.stream.ProfilerInputStreamDataFactory;
import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.hibernate.HibernateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProfileDataStoreFetcher {

	@Autowired
	private DataLocationRepository dataLocationDao;

	@Autowired
	private	DataStoreRepository		dataStoreDao;

	@Autowired
	private DataStoreFieldService	dataStoreFieldDao;

	@Autowired
	private ProfilerInputStreamDataFactory inputStreamDataFactory;

	/**
	 * Created on first use by getProfileDataFieldProvider, not injected.
	 */
	private ProfileDataFieldProvider profileDataFieldProvider;

	public DataStore getDataStore(String dataStore, ArgumentsProperties properties) throws ApplicationIOException,
			HibernateException, DbException, IoStreamFetchException {
		// An existing store is returned as found; its fields are not re-read from the source.
		DataStore profileDataStore = dataStoreDao.findByName(properties.getDataStore());

		if (profileDataStore == null) {
			profileDataStore = createProfileDataStore(dataStore, properties);
		}
		return profileDataStore;
	}

	private DataStore createProfileDataStore(String dataStore, ArgumentsProperties properties) throws ApplicationIOException,
			HibernateException, DbException, IoStreamFetchException {
		DataStore profileDataStore = new DataStore();
		try {
			profileDataStore.setName(properties.getDataStore());
			profileDataStore.setVersion(1L);
			// The source type's enum name must also name a DataStoreType constant; otherwise
			// valueOf throws IllegalArgumentException, which the catch below wraps in
			// ApplicationIOException.
			profileDataStore.setType(DataStoreType.valueOf(ProfileSourceType.getType(properties.getSourceType()).name()));
			profileDataStore.setCreated(new Date());
			profileDataStore.setModified(new Date());
			profileDataStore.setTable(properties.getTable());
			profileDataStore.setSkipTopRows(properties.getSkipTopRows());
			profileDataStore.setHeaderRow(properties.isHasHeader() ? 1 : 0);
			profileDataStore.setDelimeter(properties.getDelimiter());
			profileDataStore.setDataLocation(getLocation(properties));
			// getLocation runs again for the id; it searches by the same location name and creates
			// a location only if that search finds nothing.
			profileDataStore.setDataLocationId(getLocation(properties).getId());
		} catch (Exception e) {
			// Any failure while filling the entity, including an unknown source type, surfaces as
			// ApplicationIOException before the store itself is saved.
			throw new ApplicationIOException((e));
		}
		// The store is saved before its fields are built, because createDataStoreFields reads the
		// store's id into each field.
		dataStoreDao.save(profileDataStore);
		// Failures while reading columns are rethrown as ApplicationIOException.
		// DbException is not caught here and propagates.
		try {
			profileDataStore.setDataStoreFields(createDataStoreFields(profileDataStore, properties));
		} catch (FileNotFoundException e) {
			throw new ApplicationIOException(e);
		} catch (SocketException e) {
			throw new ApplicationIOException(e);
		} catch (UndefinedProfilingSourceType e) {
			throw new ApplicationIOException(e);
		} catch (IoStreamFetchException e) {
			throw new ApplicationIOException(e);
		} catch (UndefinedProfilingFormatType e) {
			throw new ApplicationIOException(e);
		} catch (SQLException e) {
			throw new ApplicationIOException(e);
		} catch (IOException e) {
			throw new ApplicationIOException(e);
		} catch (JSchException e) {
			throw new ApplicationIOException(e);
		} catch (SftpException e) {
			throw new ApplicationIOException(e);
		}
		return profileDataStore;
	}

	private DataLocation getLocation(ArgumentsProperties properties) throws UndefinedProfilingSourceType, HibernateException, DbException {
		ProfileSourceType type = ProfileSourceType.getType(properties.getSourceType());
		String loc = buildLocationName(type, properties);
		// Locations are shared by name: an existing one with the argument's location name is
		// reused, otherwise a new one is created and saved.
		DataLocation location =  dataLocationDao.findByName(loc);
		if (location == null) {
			location = createLocation(properties);
		}
		return location;
	}

	private DataLocation createLocation(ArgumentsProperties properties) throws UndefinedProfilingSourceType, DbException {
		DataLocation location = new DataLocation();
		ProfileSourceType type = ProfileSourceType.getType(properties.getSourceType());
		location.setName(buildLocationName(type, properties));
		location.setType(ProfileSourceType.getType(properties.getSourceType()).name());
		// For a file source, the url and folder both hold the directory part of the data-store
		// path, so /data/in/sales.csv gives /data/in/. Other sources take the url argument and the
		// data-store name instead.
		location.setUrl(type == ProfileSourceType.FILE ?
				FilenameUtils.getFullPath(properties.getDataStore()) : properties.getUrl());
		// Host is left empty, status is set to 1, and connection settings are copied from the
		// arguments; the url argument is also stored as the bucket.
		location.setHost("");
		location.setStatus(1);
		location.setModified(new Date());
		location.setCreated(new Date());
		location.setUser(properties.getUsername());
		location.setPassword(properties.getPassword());
		location.setSchema(properties.getSchema());
		location.setDriver(properties.getDbDriver());
		location.setAccess_key(properties.getAccessKey());
		location.setSecret_key(properties.getSecretKey());
		location.setPort(properties.getPort());
		location.setBucket(properties.getUrl());
		location.setFolder(type == ProfileSourceType.FILE ?
				FilenameUtils.getFullPath(properties.getDataStore()) : properties.getDataStore());
		dataLocationDao.save(location);
		return location;
	}

	private String getFileName(ProfileSourceType type, ArgumentsProperties properties) {
		if (ProfileSourceType.FILE == type) {
			return FilenameUtils.getName(properties.getDataStore());
		}
		return properties.getDataStore();
	}

	private String buildLocationName(ProfileSourceType type, ArgumentsProperties properties) {
		// The type argument is not consulted; the name is the location argument as given.
		return properties.getLocation();
	}

	private List<DataStoreField> createDataStoreFields(DataStore profileDataStore, ArgumentsProperties properties) throws SQLException, FileNotFoundException, SocketException, UndefinedProfilingSourceType, IoStreamFetchException, UndefinedProfilingFormatType, IOException, JSchException, SftpException, DbException, IoStreamFetchException {
		List<DataStoreField> dataStoreFields = new ArrayList<>();
		// Column names come from the first line of the source, so an empty source gives no fields.
		List<String> columns = getProfileDataFieldProvider().getFields(properties);
		for(int i = 0; i < columns.size(); i++) {
			DataStoreField dataStoreField = new DataStoreField();
			dataStoreField.setDataStoreVersion(1);
			dataStoreField.setName(columns.get(i));
			// Every column starts as an optional STRING field at data-store version 1, with
			// 1-based positions, so the first column gets 1.
			dataStoreField.setDataType("STRING");
			dataStoreField.setIsMandatory(false);
			dataStoreField.setPosition(i + 1);
			dataStoreField.setDataStoreId(profileDataStore.getId());
			dataStoreFields.add(dataStoreField);
			dataStoreFieldDao.save(dataStoreField);
			// The back-reference to the store is set after the field is saved, on the in-memory
			// object returned to the caller.
			dataStoreField.setDataStore(profileDataStore);
		}
		return dataStoreFields;
	}

	public ProfileDataFieldProvider getProfileDataFieldProvider() throws ApplicationIOException {
		// Built on the first call, after Spring has injected inputStreamDataFactory, and reused by
		// later calls.
		if (profileDataFieldProvider == null) {
			profileDataFieldProvider = new ProfileDataFieldProvider(inputStreamDataFactory);
		}
		return profileDataFieldProvider;
	}
}
