/*
 * Sends files to HDFS through a WebHDFS client and reads them back, staging outgoing data in a
 * local temp file. The currentChunk field picks the remote name: -1 means the plain storeName
 * under the location folder, and any other value appends "_" and the chunk number. Sends write to
 * the temp file and upload it in closeOut under the name currentChunk selects at that moment. On
 * receive, isChunkExist sets currentChunk and readChunk relies on that value, so the existence
 * check must come first. Prototype scope keeps this per-transfer state in one instance.
 */
package com.quatalix.edp.io.transfer;

import com.quatalix.edp.common.util.WebHdfsClient;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.io.stream.StreamProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class HdfsTransfer extends AbstractChunkTransfer {	
	private final WebHdfsClient webHdfsClient;
	
	private FileOutputStream tempOutputStream;
	private InputStream tempInputStream;
	
	private File tempFile;
	/**
	 * -1 means whole-file naming; a positive value is the chunk whose name getHdfsFile currently
	 * builds.
	 */
	private int currentChunk = -1;
	
	public HdfsTransfer() {
		this(new StreamProvider(), new WebHdfsClient());
	}
	
	HdfsTransfer(StreamProvider streamProvider, WebHdfsClient webHdfsClient) {
		super(streamProvider);
		this.webHdfsClient = webHdfsClient;
	}
	
	@Override
	protected String getDestination(String storeName, DataLocation dataLocation) {
		return getHdfsFile(storeName, dataLocation);
	}
	
	// Methods for sending files 
	
	@Override
	protected void write(String storeName, DataLocation dataLocation, byte[] data, int dataLenght) throws IOException {
		// The first block of a non-chunked send clears any chunk number and creates the temp file
		// that later blocks append to.
		if (tempOutputStream == null) {
			currentChunk = -1;
			this.tempFile = getStreamProvider().createTempFile(getHdfsFile(storeName, dataLocation));
			this.tempOutputStream = getStreamProvider().getFileOutputStream(tempFile);			
		}
		tempOutputStream.write(data, 0, dataLenght);
	}
	
	@Override
	protected void writeChunk(String storeName, DataLocation dataLocation, byte[] data, int dataLenght, int chunkOrder) throws IOException {
		// Setting currentChunk first makes both the temp file request and the later upload in
		// closeOut use the chunk's name.
		currentChunk = chunkOrder;
		tempFile = getStreamProvider().createTempFile(getHdfsFile(storeName, dataLocation));
		tempOutputStream = getStreamProvider().getFileOutputStream(tempFile);
		tempOutputStream.write(data, 0, dataLenght);
	}
	
	@Override
	protected void closeOut(String storeName, DataLocation dataLocation) throws IOException {
		// The temp file is closed before the upload so all written bytes are on disk when WebHDFS
		// reads it back.
		tempOutputStream.close();
		tempOutputStream = null;
		
		String fileLocation = getHdfsFile(storeName, dataLocation);
		// The upload path is recomputed here, so it depends on currentChunk as last set by write
		// or writeChunk.
		webHdfsClient.writeFile(dataLocation.getHost(), dataLocation.getUser(), fileLocation, getStreamProvider().getFileInputStream(tempFile));
	}		
	
	
	// Methods for receiving files 
	
	@Override
	protected int read(String storeName, DataLocation dataLocation, byte[] data) throws IOException {
		// The remote file is opened on the first call of a transfer and then read from directly
		// until closeIn.
		if (tempInputStream == null) {
			currentChunk = -1;
			String fileLocation = getHdfsFile(storeName, dataLocation);
			tempInputStream = webHdfsClient.getFileStream(dataLocation.getHost(), dataLocation.getUser(), fileLocation);
		}
		return tempInputStream.read(data);
	}
	
	@Override
	protected int readChunk(String storeName, DataLocation dataLocation, byte[] data, int chunkOrder) throws IOException {
		// chunkOrder is not used; the name comes from currentChunk as set by the isChunkExist call
		// just before.
		String fileLocation = getHdfsFile(storeName, dataLocation);
		tempInputStream = webHdfsClient.getFileStream(dataLocation.getHost(), dataLocation.getUser(), fileLocation);
		return tempInputStream.read(data);
	}
	
	@Override
	protected void closeIn(String storeName, DataLocation dataLocation) throws IOException {
		tempInputStream.close();
		tempInputStream = null;
	}

	@Override
	protected boolean isChunkExist(String storeName, DataLocation dataLocation, int chunk) {
		// Records the chunk number so the following readChunk opens the same remote file that was
		// checked.
		currentChunk = chunk;
		return webHdfsClient.isFileExists(dataLocation.getHost(), dataLocation.getUser(), getHdfsFile(storeName, dataLocation));
	}
	
	
	private String getHdfsFile(String storeName, DataLocation dataLocation) {
		// The suffix goes after the joined path, so folder "/in", store "orders" and chunk 3 give
		// "/in/orders_3".
		if (currentChunk != -1)
			return FilenameUtils.concat(dataLocation.getFolder(), storeName) + "_" + currentChunk;
		
		return FilenameUtils.concat(dataLocation.getFolder(), storeName);
	}
}
