/*
 * Reads and writes Google Cloud Storage objects using an OAuth access token supplied by the
 * caller. Each public method builds its own Storage client from that token and then does one job:
 * upload a local file, fetch an object as bytes, as a stream or as a parsed table, or list a
 * bucket's objects. No state is kept between calls, so the methods can be called in any order.
 * getRawData passes files whose name contains "csv" to readcsv. getRecords parses delimited text,
 * optionally gzip-compressed, into a JsonTable, using header, delimiter and skip settings from a
 * property map.
 */
package com.quatalix.edp.gcs;

import com.google.api.gax.paging.Page;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.ReadChannel;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.BlobId;
import com.google.cloud.storage.BlobInfo;
import com.google.cloud.storage.Bucket;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.quatalix.edp.gcs.helper.FileObject;
import com.quatalix.edp.gcs.helper.JsonTable;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GcsBucketUtil{
	/**
	 * Uploads the local file at fileName into bucketName under an object name equal to that same
	 * string, so "/tmp/a.txt" becomes the object "/tmp/a.txt". The whole file is read into memory
	 * and stored as text/plain whatever its real type. Read errors propagate as IOException.
	 */
	public void uploadFile(String bucketName, String accessToken, String fileName) throws IOException {
		Date currentdate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		// The token string is paired with a local expiry 200 days ahead. The credentials cannot
		// refresh it, so this date only sets when the library itself would treat the token as
		// expired, not how long the server accepts it.
		c.add(Calendar.DATE,200);
		Date accessTokenExpire = c.getTime();
		AccessToken token = new AccessToken(accessToken,accessTokenExpire);
		GoogleCredentials credentials = GoogleCredentials.create(token);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();

		BlobId blobId = BlobId.of(bucketName, fileName);
		BlobInfo blobInfo = BlobInfo.newBuilder(blobId).setContentType("text/plain").build();

		Path path = Paths.get(fileName);
		byte[] data = Files.readAllBytes(path);
		storage.create(blobInfo,data);
		
	}
	
	/**
	 * Returns null when the object is missing. Returns a JsonTable from readcsv when the name
	 * contains "csv" anywhere, so "data.csv" and "csvdump.bin" both go there. Otherwise returns
	 * the object's full content as a byte array.
	 */
	public Object getRawData(String bucket,String accessToken, String fileName)
	{
		Date currentdate = new Date();
		// Same token wrapping as uploadFile; a fresh Storage client is built on every call.
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		c.add(Calendar.DATE,200);
		Date accessTokenExpire = c.getTime();
		AccessToken token = new AccessToken(accessToken,accessTokenExpire);
		GoogleCredentials credentials = GoogleCredentials.create(token);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();

		Blob blob = storage.get(BlobId.of(bucket, fileName));
		if (blob == null)
			return null;

		// CSV files are returned parsed into a table, everything else as raw bytes
		if(fileName.contains("csv"))
			return readcsv(blob);
		else
		return blob.getContent(Blob.BlobSourceOption.generationMatch());
	}
	
	/**
	 * Parses the blob as UTF-8 CSV: the first record becomes the header and all later records the
	 * body. The blob is streamed through a ReadChannel rather than loaded whole. Any failure is
	 * printed and swallowed, so callers still get a JsonTable, possibly with header and body never
	 * set. The buffered reader is closed in every case.
	 */
	public JsonTable readcsv(Blob blob){
		
		ReadChannel readChannel = blob.reader();
		BufferedReader br = new BufferedReader(Channels.newReader(readChannel, "UTF-8"));
		CSVReader reader = null;	    
		JsonTable jsontable = new JsonTable();
 
	    try {
	    	reader = new CSVReader(br);
			String[] header = reader.readNext();
	
			// A second reader built on the same BufferedReader collects the remaining records as
			// the body.
			CSVReader csvReader = new CSVReaderBuilder(br).build();
	        List<String[]> allData = csvReader.readAll();
	        jsontable.setBody(allData);
	        jsontable.setHeader(header);
        	} 
        	catch(Exception e) {
         e.printStackTrace();
        }
        finally {
         try {
          br.close();
         } catch (IOException e) {
          e.printStackTrace();
         }
        }
        return jsontable;
	}
	
	
	/**
	 * Downloads the whole object into memory and returns it in a ByteArrayInputStream, or null
	 * when the object does not exist.
	 */
	public InputStream getFileStream(String bucket,String accessToken, String filename){
		Date currentdate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		c.add(Calendar.DATE,200);
		Date accessTokenExpire = c.getTime();
		AccessToken token = new AccessToken(accessToken,accessTokenExpire);
		GoogleCredentials credentials = GoogleCredentials.create(token);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();
		
		Blob blob = storage.get(BlobId.of(bucket, filename));
		if (blob == null)
			return null;
		// generationMatch() without an argument pins the read to the generation returned by
		// storage.get, so the download fails if the object is replaced in between.
		InputStream targetStream = new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch()));
		
		return targetStream;
	}
	
	
	/**
	 * Lists every object in the bucket; iterateAll follows all result pages. Each FileObject gets
	 * name, creation time, update time (stored as last-profiled) and size. A missing bucket yields
	 * an empty list, not null.
	 */
	public ArrayList<FileObject> getBucketFiles(String bucket,String accessToken){
		Date currentdate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		c.add(Calendar.DATE,200);
		Date accessTokenExpire = c.getTime();
		AccessToken token = new AccessToken(accessToken,accessTokenExpire);
		GoogleCredentials credentials = GoogleCredentials.create(token);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();
		ArrayList<FileObject> files = new ArrayList<FileObject>();
	    Bucket fils = storage.get(bucket);
	    if (fils == null)
	    	return files;

	    Page<Blob> blobs = fils.list();
	    
	    for(Blob blob : blobs.iterateAll())
	    {
	    	FileObject file = new FileObject();
	    	file.setName(blob.getName());
	    	 file.setCreated(new Date(blob.getCreateTime()));
	    	 file.setLastProfiled(new Date(blob.getUpdateTime()));
	    	 file.setSize(blob.getSize());
	    	 files.add(file);
	    }

		return files;
		
	}
	
	
	public JsonTable getRecords(String bucket,String accessToken, String filename, Integer numRecords,Integer startRow, Map<String,String> properties){
		Date currentdate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		c.add(Calendar.DATE,200);
		Date accessTokenExpire = c.getTime();
		AccessToken token = new AccessToken(accessToken,accessTokenExpire);
		GoogleCredentials credentials = GoogleCredentials.create(token);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();
		Blob blob = storage.get(BlobId.of(bucket, filename));
		if (blob == null)
			return null;
			
		try {
			InputStream stream;
			if(filename.endsWith(".gz"))
			{
				 stream = new GZIPInputStream(new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch())));
			}
			else
				 stream = new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch()));	
		
			Reader decoder = new InputStreamReader(stream, "UTF-8");
			BufferedReader reader = new BufferedReader(decoder);
        
			JsonTable jsonTable = new JsonTable();
			String headerRow = properties.get("Header Row");
		
			Integer headerRowNum = 1;
			if(headerRow != null){ 
				// A non-numeric value here throws NumberFormatException, which the IOException
				// handler does not catch.
				headerRowNum =  Integer.parseInt(headerRow);
			}

			

			String headerDelimeter = properties.get("Header Delimeter");
			if(headerDelimeter == null){ 
				// Delimiters are regular expressions for String.split, so the pipe must be
				// escaped. COMMA and PIPE map to patterns; any other value, such as ";", is used
				// as a regex unchanged.
				headerDelimeter = "\\|";
			}
			else if(headerDelimeter.equals("COMMA"))
			{
				headerDelimeter = ",";
			}
			else if(headerDelimeter.equals("PIPE"))
			{
				headerDelimeter = "\\|";
			}


			String dataDelimeter = properties.get("Data Delimeter");
			if(dataDelimeter == null){ 
				dataDelimeter = "\\|";
			}
			else if(dataDelimeter.equals("COMMA"))
			{
				dataDelimeter = ",";
			}
			else if(dataDelimeter.equals("PIPE"))
			{
				dataDelimeter = "\\|";
			}

			String skiptoprows = properties.get("Skip Top Rows");
			if(skiptoprows == null){ 
				skiptoprows = "0";
			}
			
			// A non-numeric skip count also throws NumberFormatException past the handler.
			Integer skipTopRowsNum = Integer.parseInt(skiptoprows);
			
			// Until a header line is found, the table has the single placeholder column "Column1"
			// and each row keeps one field. With "Header Row" 0 no line ever matches, so every row
			// keeps only its first token.
			int numOfCols = 1;
			String[] header = new String[numOfCols];
			
			for (int i = 1; i <= numOfCols; i++) {
				header[i-1] = "Column" + i;
			}

			jsonTable.setHeader(header);
			List<String[]> body = new ArrayList<String[]>();
			jsonTable.setBody(body);
			String line;
			Long lineNum = 1L;
			while (true) {
				try {
					line = reader.readLine();
				} catch (IOException e) {
					e.printStackTrace();
					// Rethrown so the outer handler prints it again and returns null instead of a
					// partial table.
					throw e;
				}
				if (line == null) {
					break;
				}
				if (skipTopRowsNum > 0) {
					skipTopRowsNum--;
					continue;
				}
				// lineNum counts only lines after the skipped top rows, and is incremented on
				// every such line whether or not it matches.
				if (headerRowNum.intValue() == lineNum++) {
					// An empty header delimiter still consumes the header line but keeps the
					// placeholder header and column count.
					if( headerDelimeter.length() != 0)
					{
						String[] columns = line.split(headerDelimeter);
						jsonTable.setHeader(columns);
						numOfCols = columns.length;
					}
					continue;
				}

				// startRow counts data lines after the header, so a value of 1 or less starts at
				// the first data line.
				if (startRow > 1) {
					startRow--;
					continue;
				}
				if (line == null) {
					break;
				}
				// Rows are sized to the header's column count and values are trimmed. Extra tokens
				// are dropped and missing ones stay null: header "a|b|c" with line "1|2" gives
				// ["1","2",null].
				String[] row = new String[numOfCols];
				String[] tokens = line.split(dataDelimeter);
				for (int i = 1; i <= tokens.length; i++) {
					if (i <= row.length) {
						row[i-1] = tokens[i-1].trim();
					}
				}

				body.add(row);
				// the limit is checked against the count after this row
				if (--numRecords <= 0) {
					break;
				}
			}
			return jsonTable;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
}
