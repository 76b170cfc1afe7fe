/*
 * Copies files to and from an S3 bucket through S3Copy, staging the data in a local temp file in
 * both directions. Object keys are the bare storeName, or storeName_n for chunk n, chosen by the
 * currentChunk field, and the bucket and key pair come from the location. Sends buffer into the
 * temp file, and closeOut uploads it under the key currentChunk then names. Receives download the
 * whole object to a temp file before reading from it. isChunkExist must run before readChunk,
 * because it sets the chunk number that readChunk uses for the key. Prototype scope keeps this
 * state per instance.
 */
package com.quatalix.edp.io.transfer;

import com.quatalix.edp.common.model.S3Copy;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.io.stream.StreamProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class S3Transfer extends AbstractChunkTransfer {
	private S3Copy s3Copy;
	private FileOutputStream tempOutputStream;
	private FileInputStream tempInputStream;
	private File tempFile;
	/**
	 * -1 selects the plain storeName key; any other value is the chunk number appended to it.
	 */
	private int currentChunk = -1;	
	
	public S3Transfer() {
		this(new StreamProvider(), new S3Copy());
	}
	
	S3Transfer(StreamProvider streamProvider, S3Copy s3Copy) {
		super(streamProvider);
		this.s3Copy = s3Copy;
	}
	
	@Override
	protected String getDestination(String storeName, DataLocation dataLocation) {
		// The log line shows the location's name rather than a bucket key, since the key depends
		// on chunk state.
		return dataLocation.getName();
	}
	
	@Override
	protected void write(String storeName, DataLocation dataLocation, byte[] data, int dataLenght) throws IOException {
		// The first block of a non-chunked send clears the chunk number and opens the temp file
		// that the following blocks append to.
		if (tempOutputStream == null) {
			currentChunk = -1;
			this.tempFile = getStreamProvider().createTempFile(getS3File(storeName, dataLocation));
			this.tempOutputStream = getStreamProvider().getFileOutputStream(tempFile);
		}
		tempOutputStream.write(data, 0, dataLenght);
	}
	
	@Override
	protected void writeChunk(String storeName, DataLocation dataLocation, byte[] data, int dataLenght, int chunkOrder) throws IOException {
		// The chunk number is set before the temp file and upload key are derived, so chunk 2 of
		// store "orders" is uploaded as "orders_2".
		currentChunk = chunkOrder;
		tempFile = getStreamProvider().createTempFile(getS3File(storeName, dataLocation));
		tempOutputStream = getStreamProvider().getFileOutputStream(tempFile);
		tempOutputStream.write(data, 0, dataLenght);
	}
	
	@Override
	protected int read(String storeName, DataLocation dataLocation, byte[] data) throws IOException {
		// The whole object is downloaded into a temp file on the first call; later calls read
		// further from that local copy.
		if (tempInputStream == null) {
			currentChunk = -1;
			tempFile = getStreamProvider().createTempFile(getS3File(storeName, dataLocation));
			String fileLocation = getS3File(storeName, dataLocation);			
			s3Copy.download(tempFile, dataLocation.getBucket(), fileLocation, dataLocation.getAccess_key(), dataLocation.getSecret_key());			
			tempInputStream = getStreamProvider().getFileInputStream(tempFile);
		}
		return tempInputStream.read(data);
	}
	
	@Override
	protected int readChunk(String storeName, DataLocation dataLocation, byte[] data, int chunkOrder) throws IOException {
		// chunkOrder is not used; the key comes from currentChunk, which isChunkExist set just
		// before.
		tempFile = getStreamProvider().createTempFile(getS3File(storeName, dataLocation));
		String fileLocation = getS3File(storeName, dataLocation);			
		s3Copy.download(tempFile, dataLocation.getBucket(), fileLocation, dataLocation.getAccess_key(), dataLocation.getSecret_key());			
		tempInputStream = getStreamProvider().getFileInputStream(tempFile);
		return tempInputStream.read(data);
	}
	
	@Override 
	protected void closeOut(String storeName, DataLocation dataLocation) throws IOException {
		// The temp file is closed before upload so all buffered bytes are written to it.
		tempOutputStream.close();
		tempOutputStream = null;
		String fileLocation = getS3File(storeName, dataLocation);
		s3Copy.upload(tempFile, dataLocation.getBucket(), fileLocation, dataLocation.getAccess_key(), dataLocation.getSecret_key());
	}

	@Override
	protected void closeIn(String storeName, DataLocation dataLocation) throws IOException {
		tempInputStream.close();
		tempInputStream = null;
	}
	
	@Override 
	protected boolean isChunkExist(String storeName, DataLocation dataLocation, int chunk) {
		currentChunk = chunk;
		// Records the chunk number first so getS3File and the following readChunk build the same
		// key, for example "orders_3".
		return s3Copy.isObjectExists(dataLocation.getBucket(), getS3File(storeName, dataLocation), dataLocation.getAccess_key(), dataLocation.getSecret_key()); 
	}

	
	/**
	 * No folder is prefixed; store "orders" maps to key "orders", or "orders_1" for chunk 1.
	 */
	private String getS3File(String storeName, DataLocation dataLocation) {
		if (currentChunk != -1)
			return storeName + "_" + currentChunk;
		
		return storeName;
	}
}
