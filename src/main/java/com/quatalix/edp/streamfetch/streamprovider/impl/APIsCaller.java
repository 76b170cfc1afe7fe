/*
 * Runs a named API data store through an IOHandler and returns its output, either as a String or
 * by copying it to a destination store and a local file. Each transfer opens a stream with
 * beforeDownload or beforeUpload and then calls after. An instance comes either from Spring
 * injection or from the static getInstance, which fills its handler from IOHandlerFacotry.
 */
package com.quatalix.edp.streamfetch.streamprovider.impl;

import com.quatalix.edp.common.exception.ApplicationIOException;
import com.quatalix.edp.io.handler.IOHandler;
import com.quatalix.edp.io.handler.IOHandlerFacotry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.TeeOutputStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

//main class to cover the call to API
@Component
public class  APIsCaller {
	private static APIsCaller instance = null;

	@Autowired
	private IOHandler ioHandler;
	
	public static APIsCaller getInstance() throws  ApplicationIOException
	{
		if(instance == null) {
			instance = new APIsCaller();
			instance.ioHandler = IOHandlerFacotry.getInstance().create();
		}
		return instance;
	}



	//will run the API and store the result in destination store
	//will return the destination store
	public String run(String apiDataStoreName , String destinationDataStore) throws  ApplicationIOException, IOException{
		try	(InputStream inputStream =ioHandler.beforeDownload(apiDataStoreName, null, null);){
			// after is called straight after opening the download stream, before any bytes are
			// read from it.
			ioHandler.after();
			try(OutputStream outputStream =ioHandler.beforeUpload(destinationDataStore, null, null);
				FileOutputStream streamOut = new FileOutputStream(destinationDataStore) )
			{
				// TeeOutputStream writes every copied byte both to the handler's upload stream and
				// to the local file whose path is destinationDataStore.
				IOUtils.copy(inputStream,new TeeOutputStream(outputStream, streamOut));
				ioHandler.after();
			}
		}

		// Returns the destination name it was given, which ApiStreamDataProvider then reads as a
		// local file path.
		return destinationDataStore;
	}

	//will run the API and return the result to caller
	public String run(String apiDataStoreName) throws  ApplicationIOException, IOException{
		String content;
		try	(InputStream inputStream =ioHandler.beforeDownload(apiDataStoreName, null, null);){
			ioHandler.after();
			StringWriter  writer = new StringWriter();
			// Copying to a Writer decodes the bytes with the platform default charset.
			IOUtils.copy(inputStream,writer);
			content = writer.toString();
		}
		return content;
	}


	/**
	 * Prints the output of the "fb_page" store, and closes the factory in finally whether or not
	 * the run succeeds.
	 */
	public static void main (String[] args) throws IOException {
		try {
			System.out.println(getInstance().run("fb_page"));
		} finally {
			IOHandlerFacotry.getInstance().close();
		}
	}


}
