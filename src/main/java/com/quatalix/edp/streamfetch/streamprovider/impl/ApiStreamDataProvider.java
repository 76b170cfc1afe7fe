/*
 * Serves an API source as a stream. APIsCaller runs the source's API and writes its output to the
 * destination store and to a local file of that name. That file and a fresh temp file are passed
 * to StreamProvider.appendFileToFile, and an input stream opened on the temp file is returned.
 * Creating, filling and opening the temp file all go through StreamProvider.
 */
package com.quatalix.edp.streamfetch.streamprovider.impl;

import com.quatalix.edp.common.exception.ApplicationIOException;
import com.quatalix.edp.streamfetch.model.impl.ApiStreamSource;
import com.quatalix.edp.streamfetch.streamprovider.AbstractStreamDataProvider;
import com.quatalix.edp.streamfetch.util.StreamProvider;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApiStreamDataProvider extends AbstractStreamDataProvider<ApiStreamSource> {
	/**
	 * Name prefix and suffix for the temp file made on each doGetStream call.
	 */
	private static final String API_TEMP_FILE_PREFIX = "Api";
	private static final String API_TEMP_FILE_SUFFIX = "tmp";
	@Autowired
	public APIsCaller apIsCaller;
	
	private final StreamProvider streamProvider;

	public ApiStreamDataProvider() throws  ApplicationIOException {
		this(new StreamProvider() , Logger
				.getLogger(ApiStreamDataProvider.class));
	}

	public ApiStreamDataProvider( StreamProvider streamProvider,
			Logger logger) {
		super(logger);
		this.streamProvider = streamProvider;
	}

	@Override
	protected InputStream doGetStream(ApiStreamSource source)
			throws FileNotFoundException, IOException, ClassNotFoundException,
			SQLException, JSchException, SftpException {
		// A new temp file is created on every call, before the API runs.
		final File temp = streamProvider.createTempFile(API_TEMP_FILE_PREFIX,
				API_TEMP_FILE_SUFFIX);
		// The returned string equals source.getApiDestination(), which APIsCaller has also written
		// as a local file.
		String file = apIsCaller.run(source.getApiSource(),source.getApiDestination());
		streamProvider.appendFileToFile(temp, file);
		return streamProvider.getFileInputStream(temp);
	}
	
	@Override
	protected void doUploadStream(ApiStreamSource source, InputStream inputStream)
			throws FileNotFoundException, IOException, ClassNotFoundException, SQLException, JSchException, SftpException {
		throw new NotImplementedException();
	}
}
