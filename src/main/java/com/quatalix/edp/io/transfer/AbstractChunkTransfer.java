/*
 * Copies a local file to a store and back, either as one stream or split into numbered chunks,
 * while subclasses supply the store-specific open, write, read and close hooks. send and receive
 * open the local side through the StreamProvider, pick the chunked path when the location has a
 * positive chunk size, and always close the local stream in a finally block. The plain path moves
 * 1024-byte blocks through write or read and calls closeOut or closeIn once at the end. The
 * chunked path numbers chunks from 1, pairing each writeChunk with a closeOut on send. On receive
 * it probes isChunkExist upward until the first missing number.
 */
package com.quatalix.edp.io.transfer;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.io.stream.StreamProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractChunkTransfer extends AbstractTransfer {
	/**
	 * Buffer size used only by the non-chunked paths; the chunked paths size their buffer from the
	 * location's chunk size.
	 */
	private static final int DEFAULT_READ_SIZE = 1024;
	
	private StreamProvider streamProvider;
	
	public AbstractChunkTransfer(StreamProvider streamProvider) {
		this.streamProvider = streamProvider;
	}

	
	// Methods for sending files in chunks of data

	protected abstract String getDestination(String storeName, DataLocation dataLocation);   
    protected abstract void write(String storeName, DataLocation dataLocation, byte[] data, int dataLenght) throws IOException; 
    protected abstract void writeChunk(String storeName, DataLocation dataLocation, byte[] data, int dataLenght, int chunkOrder) throws IOException; 
    protected abstract void closeOut(String storeName, DataLocation dataLocation) throws IOException;
    
	@Override
	public void send(File srcFile, String storeName, DataLocation dataLocation) throws IOException {
		getLogger().info("Sending " + srcFile + " to " + getDestination(storeName, dataLocation));
		InputStream inputStream = null;
		try {
			inputStream = streamProvider.getFileInputStream(srcFile);
			
			// A null, zero or negative chunk size falls back to sending the whole file as one
			// stream.
			if ((dataLocation.getChunkSize() != null) && (dataLocation.getChunkSize() > 0))
				doSendChunkFiles(inputStream, storeName, dataLocation);
			else 
				doSendFile(inputStream, storeName, dataLocation);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}
	
	/**
	 * closeOut sits in finally so the subclass can finish or release its destination even when a
	 * write throws part way.
	 */
	private void doSendFile(InputStream inputStream, String storeName, DataLocation dataLocation) throws IOException {		
		int dataLenght = 0;
		byte[] data = new byte[DEFAULT_READ_SIZE];
		try {
			while((dataLenght = inputStream.read(data)) != -1) {
				write(storeName, dataLocation, data, dataLenght);
			}
		} finally {
			closeOut(storeName, dataLocation);
		}
	}
	
	/**
	 * Each read call produces exactly one chunk, holding at most chunkSize bytes. For example,
	 * with chunk size 4 and a 10-byte file whose reads fill the buffer, reads return 4, 4 and 2,
	 * giving chunks 1, 2 and 3.
	 */
	private void doSendChunkFiles(InputStream inputStream, String storeName, DataLocation dataLocation) throws IOException {
		int chunkSize = dataLocation.getChunkSize();
		int chunkItem = 1;
		
		int dataLenght = 0;
		byte[] data = new byte[chunkSize];
		while((dataLenght = inputStream.read(data)) != -1) {
			writeChunk(storeName, dataLocation, data, dataLenght, chunkItem);
			// Each chunk is closed before the next writeChunk, because the subclasses replace
			// their single output stream field on every writeChunk.
			closeOut(storeName, dataLocation);
			
			chunkItem ++;
		}
	}
	
	
	// Methods for receiving files in chunks of data 
	
	protected abstract int read(String storeName, DataLocation dataLocation, byte[] data) throws IOException;
	protected abstract int readChunk(String storeName, DataLocation dataLocation, byte[] data, int chunkOrder) throws IOException; 
	protected abstract void closeIn(String storeName, DataLocation dataLocation) throws IOException;
	protected abstract boolean isChunkExist(String storeName, DataLocation dataLocation, int chunk);
	
	@Override
	public void receive(File dstFile, String storeName, DataLocation dataLocation) throws IOException {
		getLogger().info("Receiving " + getDestination(storeName, dataLocation) + " into " + dstFile);
		OutputStream outputStream = null;
		try {
			outputStream = streamProvider.getFileOutputStream(dstFile);
			
			if ((dataLocation.getChunkSize() != null) && (dataLocation.getChunkSize() > 0))
				doReceiveChunkFiles(outputStream, storeName, dataLocation);
			else
				doReceiveFile(outputStream, storeName, dataLocation);
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}
	
	/**
	 * Reading stops at the first chunk number that does not exist, so chunks after a gap are never
	 * read. Each chunk gets a single read into a chunkSize buffer.
	 */
	private void doReceiveChunkFiles(OutputStream outputStream, String storeName, DataLocation dataLocation) throws IOException {
		int chunkSize = dataLocation.getChunkSize();
		byte[] data = new byte[chunkSize];
		int lengthData = 0;
		
		int chunkItem = 1;
		while (isChunkExist(storeName, dataLocation, chunkItem)) {
			if ((lengthData = readChunk(storeName, dataLocation, data, chunkItem)) != -1) {
				outputStream.write(data, 0, lengthData);
				// closeIn runs only when readChunk returned data; a chunk whose first read gives
				// -1 is skipped without closing.
				closeIn(storeName, dataLocation);
			}
			chunkItem ++;			
		}	
	}
	
	/**
	 * Reads until the subclass reports end of stream with -1, then closes the source once.
	 */
	private void doReceiveFile(OutputStream outputStream, String storeName, DataLocation dataLocation) throws IOException {
		byte[] data = new byte[DEFAULT_READ_SIZE];
		int lengthData = 0;
		while((lengthData = read(storeName, dataLocation, data)) != -1) {
			outputStream.write(data, 0, lengthData);
		}	
		closeIn(storeName, dataLocation);
	}	
	
	
	/**
	 * Lets subclasses open local streams and temp files through the same provider passed to the
	 * constructor.
	 */
	public StreamProvider getStreamProvider() {
		return streamProvider;
	}
}
