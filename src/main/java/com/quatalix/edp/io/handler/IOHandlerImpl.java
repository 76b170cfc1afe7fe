/*
 * Implements IOHandler as an object that keeps state across one operation at a time. An upload
 * parses the store id from the file name and checks security, then hands out the temp-file stream;
 * after later sends that file to the store. A download resolves the store and checks security,
 * then has EdpInOutStream fetch the data into a temp file. The file is filtered by the security
 * response, converted by IOContentConvertor, and its available bytes are recorded in size. The
 * fields isUpload, uploadedStoreId and size carry state between the before and after calls.
 */
package com.quatalix.edp.io.handler;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.transform.FormatType;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.io.exception.ApplicationIOException;
import com.quatalix.edp.io.parser.IOContentConvertor;
import com.quatalix.edp.io.service.SecurityService;
import com.quatalix.edp.security.model.SecurityResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class IOHandlerImpl implements IOHandler {

	@Autowired
	private EdpInOutStream edpInOutStreamProvider;

	@Autowired
	private DataLocationRepository dataLocationDao;

	@Autowired
	private StoreIdParser storeIdParser;

	@Autowired
	private SecurityService securityService;
	
	@Autowired
    private IOContentConvertor ioContentConvertor;

	@Autowired
	private DataStoreRepository dataStoreDao;

	/**
	 * Stays 0 until a download succeeds, then holds the available() estimate of the converted
	 * stream.
	 */
	private int size;

	/**
	 * Store name that after() sends to. Download paths by file name also overwrite it.
	 */
	private String uploadedStoreId;

	/**
	 * Decides whether after() sends anything. Each download path resets it to false.
	 */
	private boolean isUpload = false;

	private final Logger logger = Logger.getLogger(IOHandlerImpl.class);

	@Override
	public OutputStream beforeUpload(String fileName, String username ,String ip) throws ApplicationIOException {
		logger.info("Starting upload data into " + fileName + " data_store");
		try {
			isUpload = true;
			uploadedStoreId = storeIdParser.parseByFileName(fileName);
			// The response is checked before any stream is opened, so a denied user never gets a
			// temp file.
			validateResponse(securityService.checkSecurity(dataStoreDao.findByName(uploadedStoreId), username, ip));
			return edpInOutStreamProvider.getTempOutputStream(uploadedStoreId);
		} catch (Exception exception) {
			logger.error("", exception);
			// Every failure, including a denial from validateResponse, is rewrapped with the
			// "Error during upload data." prefix.
			throw new ApplicationIOException("Error during upload data. " + exception.getMessage(), exception);
		}
	}

	@Override
	public InputStream beforeDownload(String fileName, String username ,String ip, FormatType outputFormatType) throws ApplicationIOException {
		try{
			uploadedStoreId = storeIdParser.parseByFileName(fileName);
			return beforeDownload(dataStoreDao.findByName(uploadedStoreId), username, ip, outputFormatType);
		}catch(Exception e){
			logger.error("", e);
			throw new ApplicationIOException("Error during download data." + ExceptionUtils.getMessage(e), e);
		}
	}
	
	@Override
    public InputStream beforeDownload(String fileName, String username ,String ip) throws ApplicationIOException {
        try{
            // An exact store name wins, otherwise the name is parsed. For example,
            // "sales_part1.csv" with no store of that name resolves to "sales", while
            // "customers.csv" stays unchanged because it has no underscore.
            String storeName = dataStoreDao.findByName(fileName) != null ? fileName : storeIdParser.parseByFileName(fileName);
            return beforeDownload(storeName, username, ip, false);
        }catch(ApplicationIOException e){
            throw e;
        }catch(Exception e){
            logger.error("", e);
            throw new ApplicationIOException("Error during download data." + ExceptionUtils.getMessage(e), e);
        }
    }

	@Override
	public InputStream beforeDownload(DataStore dataStore, String username, String ip, FormatType outputFormatType)
			throws ApplicationIOException {

		// This runs outside the try, so a null dataStore throws NullPointerException rather than
		// ApplicationIOException.
		logger.info("Starting download data from " + dataStore.getName() + " data_store");
		try {
			isUpload = false;
			SecurityResponse response = securityService.checkSecurity(dataStore, username, ip);
			validateResponse(response);
			// receive must fill the temp file before getTempInputStream opens it.
			edpInOutStreamProvider.receive(dataStore);
			InputStream inputStream = ioContentConvertor
					.toContent(securityService.filterSecurityContent(response, dataStore,
							edpInOutStreamProvider.getTempInputStream()),
							dataStore, outputFormatType, true);
			size = inputStream.available();
			return inputStream;
		} catch (Exception e) {
			logger.error("", e);
			throw new ApplicationIOException("Error during download data." + ExceptionUtils.getMessage(e), e);
		}
	}

	@Override
	public InputStream beforeDownload(String fileName, String username, String ip, boolean formatJson) throws ApplicationIOException {
		try{
			uploadedStoreId = fileName;
			DataStore dataStore = dataStoreDao.findByName(uploadedStoreId);
			// The output format follows the store's own delimiter. A null store fails here and is
			// wrapped like any other error.
			return beforeDownload(dataStore, username, ip, FormatType.getTypeByDelimiter(dataStore.getDelimeter()), formatJson);
		}catch(Exception e){
			logger.error("", e);
			throw new ApplicationIOException("Error during download data." + ExceptionUtils.getMessage(e), e);
		}
	}

	@Override
	public InputStream beforeDownload(DataStore dataStore, String username, String ip, FormatType outputFormatType,
			boolean formatJson) throws ApplicationIOException {

		logger.info("Starting download data from " + dataStore.getName() + " data_store");
		try {
			isUpload = false;
			SecurityResponse response = securityService.checkSecurity(dataStore, username, ip);
			validateResponse(response);
			// Same order as the four-argument overload: check, fetch, filter, then convert.
			edpInOutStreamProvider.receive(dataStore);
			InputStream inputStream = ioContentConvertor
					.toContent(securityService.filterSecurityContent(response, dataStore,
							edpInOutStreamProvider.getTempInputStream()),
							dataStore, outputFormatType, formatJson);
			size = inputStream.available();
			return inputStream;
		} catch (Exception e) {
			logger.error("", e);
			throw new ApplicationIOException("Error during download data." + ExceptionUtils.getMessage(e), e);
		}
	}
	
	@Override
	public InputStream beforeDownload(DataStore dataStore, String username, String ip) throws ApplicationIOException {
	    // There is no try here, so a null dataStore throws NullPointerException unwrapped.
	    return beforeDownload(dataStore, username, ip, FormatType.getTypeByDelimiter(dataStore.getDelimeter()));
	}

	/**
	 * A null response counts as allowed; only a response with isSuccess false raises an error,
	 * carrying its message.
	 */
	private void validateResponse(SecurityResponse response) throws ApplicationIOException {
		if (response != null) {
			if (!response.isSuccess()) {
				throw new ApplicationIOException(response.getErrorMessage());
			}
		}
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public void after() throws ApplicationIOException {
		try {
			if (isUpload) {
				edpInOutStreamProvider.send(uploadedStoreId);
			}
		} catch (Exception e) {
			logger.error("", e);
			throw new ApplicationIOException("Error during upload data." + e.getMessage(), e);
		}
	}

	@Override
	public List<DataLocation> getAllDataLocations() throws DbException {
		return dataLocationDao.findAll();
	}

	/**
	 * Downloads "customers.csv" as user "hdfs" with no ip and prints the result. The finally block
	 * closes the shared Spring context even if the download fails.
	 */
	public static void main(String[] args) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		IOHandler handlerImpl = IOHandlerFacotry.getInstance().create();
		try {
			InputStream inputStream = handlerImpl.beforeDownload("customers.csv", "hdfs" ,null);
			IOUtils.copy(inputStream, outputStream);
			handlerImpl.after();
			System.out.println(outputStream);
		} finally {
			IOHandlerFacotry.getInstance().close();
		}
	}
}
