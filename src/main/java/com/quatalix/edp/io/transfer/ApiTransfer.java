/*
 * Downloads data from an external API into a local file; uploading is not offered and send always
 * throws OperationNotSupportedException. receive looks up the data store by name, parses the
 * store's properties into application settings and the location's properties into provider
 * settings, and wraps each with its source object. It then asks ApiClientFactory for the client
 * matching the provider's API type and copies the stream that client returns into the destination
 * file. Parsing, client choice and the copy run in that order, and any failure among them ends the
 * call with an exception.
 */
package com.quatalix.edp.io.transfer;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.io.model.api.ApiApplication;
import com.quatalix.edp.io.model.api.ApiApplicationProperties;
import com.quatalix.edp.io.model.api.ApiProvider;
import com.quatalix.edp.io.model.api.ApiProviderProperties;
import com.quatalix.edp.io.parser.api.ApiApplicationPropertiesParser;
import com.quatalix.edp.io.parser.api.ApiProviderPropertiesParser;
import com.quatalix.edp.io.transfer.api.ApiClientFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.sql.SQLException;

import javax.naming.OperationNotSupportedException;
import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;
import org.hibernate.HibernateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApiTransfer extends AbstractTransfer {
	@Autowired private DataStoreRepository dataStoreDao;
	@Autowired private ApiApplicationPropertiesParser apiApplicationParser;
	@Autowired private ApiProviderPropertiesParser apiProviderParser;
	@Autowired private ApiClientFactory apiClientFactory;
	
	/**
	 * Always throws, whatever the arguments, so callers must not pick this transfer for uploads.
	 */
	@Override public void send(File srcFile, String storeName, DataLocation dataLocation) throws ClassNotFoundException, SQLException, IOException, OperationNotSupportedException {
		throw new OperationNotSupportedException("Upload into API service not supported");
	}
	
	@Override public void receive(File dstFile, String storeName, DataLocation dataLocation) throws ClassNotFoundException, SQLException, IOException, HibernateException, DbException, JAXBException, URISyntaxException {
		DataStore dataStore = dataStoreDao.findByName(storeName);
		// Application settings come from the store's properties and provider settings from the
		// location's properties, so both must be in the format their parsers accept.
		ApiApplicationProperties apiApplicationProperties = apiApplicationParser.parse(dataStore.getProperties());		
		ApiProviderProperties apiProviderProperties = apiProviderParser.parse(dataLocation.getProperties());
		
		ApiApplication application = new ApiApplication(dataStore, apiApplicationProperties);
		ApiProvider provider = new ApiProvider(dataLocation, apiProviderProperties);
		// The provider's API type decides which client fetches the data; the same application and
		// provider objects are passed to it.
		InputStream inputStream = apiClientFactory.getByType(provider.getApiType()).receive(application, provider);
		
		// commons-io creates the destination file, or overwrites an existing one, with the bytes
		// of the returned stream.
		FileUtils.copyInputStreamToFile(inputStream, dstFile);
	}
}
