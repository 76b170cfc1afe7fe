/*
 * Declares a stateful contract for moving data into and out of data stores. A beforeUpload or
 * beforeDownload call prepares a stream, getSize reports the size of the prepared download, and
 * after completes the operation. In IOHandlerImpl, after does work only for uploads, pushing what
 * the caller wrote to the store.
 */
package com.quatalix.edp.io.handler;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.transform.FormatType;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.io.exception.ApplicationIOException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface IOHandler {

	/**
	 * The file name is resolved to a store id. The returned stream is where the caller writes the
	 * data before calling after.
	 */
	OutputStream beforeUpload(String fileName, String username ,String ip)
			throws ApplicationIOException;

	InputStream beforeDownload(String fileName, String username ,String ip, FormatType outputFormatType)
			throws ApplicationIOException;

	InputStream beforeDownload(DataStore dataStore, String username, String ip, FormatType formatType)
			throws ApplicationIOException;
	
	InputStream beforeDownload(String fileName, String username ,String ip)
            throws ApplicationIOException;

    InputStream beforeDownload(DataStore dataStore, String username, String ip)
            throws ApplicationIOException;

	/**
	 * In IOHandlerImpl this is the available() count of the last prepared download stream.
	 */
	int getSize();

	List<DataLocation> getAllDataLocations() throws DbException;

	/**
	 * Must follow the caller's writes for an upload. In IOHandlerImpl it does nothing after a
	 * download.
	 */
	void after() throws ApplicationIOException;

    /**
     * The flag is passed on to the content conversion and tells it whether to apply JSON
     * formatting.
     */
    InputStream beforeDownload(String fileName, String username, String ip, boolean formatJson)
            throws ApplicationIOException;

    InputStream beforeDownload(DataStore dataStore, String username, String ip, FormatType outputFormatType,
            boolean formatJson) throws ApplicationIOException;
}
