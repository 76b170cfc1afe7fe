/*
 * Stores transfer data as plain files under the location's URL directory: the whole file is named
 * storeName, and chunk n is named storeName_n. The two stream fields keep the open file between
 * successive write or read calls of one transfer. closeOut and closeIn close the stream and reset
 * the field to null, so the next transfer reopens. Prototype scope gives each bean lookup its own
 * instance, so one transfer's open streams are not shared with another lookup.
 */
package com.quatalix.edp.io.transfer;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.io.stream.StreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FilenameUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class FileTransfer extends AbstractChunkTransfer {
	private OutputStream outputStream;
	private InputStream inputStream;
	
	public FileTransfer() {
		this(new StreamProvider());
	}
	
	FileTransfer(StreamProvider streamProvider) {
		super(streamProvider);
	}
	
	/**
	 * FilenameUtils.concat joins and normalizes the path, so URL "/data" and store "orders" give
	 * "/data/orders".
	 */
	private String getAbsolutePath(String storeName, DataLocation fileDataLocation) {		
		return FilenameUtils.concat(fileDataLocation.getUrl(), storeName);
	}
	
	/**
	 * URL "/data", store "orders" and chunk 2 give "/data/orders_2".
	 */
	private String getAbsolutePath(String storeName, DataLocation fileDataLocation, int chunk) {		
		return FilenameUtils.concat(fileDataLocation.getUrl(), storeName + "_" + chunk);
	}
	
	@Override
	protected String getDestination(String storeName, DataLocation dataLocation) {
		return getAbsolutePath(storeName, dataLocation);
	}
		
	@Override
	protected void write(String storeName, DataLocation dataLocation, byte[] data, int dataLenght) throws IOException {
		// The target file is opened lazily on the first block and reused for later blocks until
		// closeOut clears the field.
		if (outputStream == null)
			outputStream = getStreamProvider().getFileOutputStream(getAbsolutePath(storeName, dataLocation));
		
		outputStream.write(data, 0, dataLenght);
	}
	
	@Override
	protected void writeChunk(String storeName, DataLocation dataLocation, byte[] data, int dataLenght, int chunkOrder) throws IOException {
		// Opens a new file for every chunk, so the previous chunk's stream must already be closed
		// by closeOut.
		outputStream = getStreamProvider().getFileOutputStream(getAbsolutePath(storeName, dataLocation, chunkOrder));
		outputStream.write(data, 0, dataLenght);
	}
	
	@Override
	protected int read(String storeName, DataLocation dataLocation, byte[] data) throws IOException {
		// Opens the source lazily on the first read and keeps it until closeIn clears the field.
		if (inputStream == null)
			inputStream = getStreamProvider().getFileInputStream(getAbsolutePath(storeName, dataLocation));
			
		return inputStream.read(data);
	}
	
	@Override
	protected int readChunk(String storeName, DataLocation dataLocation, byte[] data, int chunkOrder) throws IOException {
		inputStream = getStreamProvider().getFileInputStream(getAbsolutePath(storeName, dataLocation, chunkOrder));
		return inputStream.read(data);
	}
	
	@Override 
	protected void closeOut(String storeName, DataLocation dataLocation) throws IOException {
		if (outputStream != null) {
			outputStream.close();
			outputStream = null;
		}
	}
	
	@Override 
	protected void closeIn(String storeName, DataLocation dataLocation) throws IOException {
		if (inputStream != null) {
			inputStream.close();
			inputStream = null;
		}
	}
	
	@Override 
	protected boolean isChunkExist(String storeName, DataLocation dataLocation, int chunk) {
		// Existence is checked on the same storeName_n path that readChunk opens.
		return getStreamProvider().isFileExists(getAbsolutePath(storeName, dataLocation, chunk));		
	}
}
