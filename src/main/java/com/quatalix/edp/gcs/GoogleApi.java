/*
 * Reads objects from Cloud Storage using an OAuth access token supplied by the caller. Each public
 * method wraps the token in credentials that expire ten days after the call, builds its own
 * Storage client and looks up a bucket or object. getRawData and getFileStream return an object's
 * whole content, getBucketFiles maps every object in a bucket to a FileObject, and getRecords
 * parses a delimited, optionally gzipped text object into a JsonTable. No state is kept between
 * calls, so they may be made in any order.
 */
package com.quatalix.edp.gcs;

import com.google.api.gax.paging.Page;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.BlobId;
import com.google.cloud.storage.Bucket;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.google.common.collect.Lists;
import com.quatalix.edp.gcs.helper.FileObject;
import com.quatalix.edp.gcs.helper.JsonTable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GoogleApi {

	public byte[] getRawData(String bucket, String accessTokenString, String fileName) {
		Date currentdate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		// The expiry is only recorded on the token, set ten days ahead so the client does not
		// treat the token as expired; the token itself is not checked here.
		c.add(Calendar.DATE, 10);
		Date accessTokenExpire = c.getTime();

		AccessToken accessToken = new AccessToken(accessTokenString, accessTokenExpire);
		// Build a storage client from the access token
		GoogleCredentials credentials = GoogleCredentials.create(accessToken);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();
		Blob blob = storage.get(BlobId.of(bucket, fileName));
		// A missing object yields null rather than an exception.
		if (blob == null)
			return null;
		// generationMatch with no argument takes the generation of the blob just fetched, so the
		// read fails if the object was rewritten after the lookup.
		return blob.getContent(Blob.BlobSourceOption.generationMatch());
	}

	public InputStream getFileStream(String bucket, String accessTokenString, String filename) {
		Date currentdate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		c.add(Calendar.DATE, 10);
		Date accessTokenExpire = c.getTime();

		AccessToken accessToken = new AccessToken(accessTokenString, accessTokenExpire);
		// Build a storage client from the access token
		GoogleCredentials credentials = GoogleCredentials.create(accessToken);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();
		Blob blob = storage.get(BlobId.of(bucket, filename));
		if (blob == null)
			return null;
		// The whole content is loaded into memory first, so the returned stream holds no network
		// resource.
		return new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch()));
	}

	/**
	 * Get a list of the files in a bucket
	 */
	public List<FileObject> getBucketFiles(String bucket, String accessTokenString) {

		Date currentdate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		c.add(Calendar.DATE, 10);
		Date accessTokenExpire = c.getTime();

		AccessToken accessToken = new AccessToken(accessTokenString, accessTokenExpire);
		// Build a storage client from the access token
		GoogleCredentials credentials = GoogleCredentials.create(accessToken);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();

		ArrayList<FileObject> files = new ArrayList<FileObject>();

		Bucket bucketObject = storage.get(bucket);
		// A missing bucket gives an empty list, unlike the object methods, which return null.
		if (bucketObject == null)
			return files;

		Page<Blob> blobs = bucketObject.list();
		// iterateAll fetches further result pages as needed, so every object is listed, not just
		// the first page.
		for (Blob blob : blobs.iterateAll()) {
			FileObject file = new FileObject();
			file.setName(blob.getName());
			file.setCreated(new Date(blob.getCreateTime()));
			// The object's update time, in epoch milliseconds, is stored as the last-profiled
			// date.
			file.setLastProfiled(new Date(blob.getUpdateTime()));
			file.setSize(blob.getSize());
			files.add(file);
		}
		return files;
	}

	/**
	 * Read delimited records from a file in a bucket into a table
	 */
	public JsonTable getRecords(String bucket, String accessTokenString, String filename, 
			Integer numRecords, Integer startRow, Map<String, String> properties) {

		Date currentdate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		c.add(Calendar.DATE, 10);
		Date accessTokenExpire = c.getTime();

		AccessToken accessToken = new AccessToken(accessTokenString, accessTokenExpire);
		// Build a storage client from the access token
		GoogleCredentials credentials = GoogleCredentials.create(accessToken);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();

		Blob blob = storage.get(BlobId.of(bucket, filename));
		if (blob == null)
			return null;

		try {
			InputStream stream;
			// Decompression is chosen only by the ".gz" suffix of the name, not by the content.
			if (filename.endsWith(".gz"))
				stream = new GZIPInputStream(
						new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch())));
			else
				stream = new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch()));
			
			Reader decoder = new InputStreamReader(stream, "UTF-8");
			BufferedReader reader = new BufferedReader(decoder);
			JsonTable jsonTable = new JsonTable();

			String line;
			String[] tokens;

			// properties must not be null, and a non-numeric value makes parseInt throw
			// NumberFormatException, which the IOException handler does not catch.
			String headerRow = properties.get("Header Row");
			Integer headerRowNum = 1;
			if(headerRow != null)
				headerRowNum = Integer.parseInt(headerRow);
			
			// Delimiters are regular expressions for String.split: COMMA and PIPE map to patterns,
			// and any other value is used as given.
			String headerDelimeter = properties.get("Header Delimeter");
			if(headerDelimeter == null)
				headerDelimeter = "\\|";
			else if(headerDelimeter.equals("COMMA"))
				headerDelimeter = ",";
			else if(headerDelimeter.equals("PIPE"))
				headerDelimeter = "\\|";
				
			String dataDelimeter = properties.get("Data Delimeter");
			if(dataDelimeter == null)
				dataDelimeter = "\\|";
			else if(dataDelimeter.equals("COMMA"))
				dataDelimeter = ",";
			else if(dataDelimeter.equals("PIPE"))
				dataDelimeter = "\\|";
			
			//skip top rows;
			String skiptoprows = properties.get("Skip Top Rows");
			if(skiptoprows == null)
				skiptoprows = "0";
			Integer skipTopRowsNum = Integer.parseInt(skiptoprows);
			
			// A single "Column1" header stays in place if no header line is read, and each row
			// then keeps only its first token.
			int numOfCols = 1;
			String[] header = new String[numOfCols];
            for(int i = 1; i <= numOfCols; i++) {
            	header[i-1] = "Column" + i;
            }
            jsonTable.setHeader(header);

			List<String[]> body = new ArrayList<String[]>();
			jsonTable.setBody(body);

			// Counts only lines after the skipped top rows.
			Long lineNum = 1L; // 1, 2, 3 ....
			while (true) {
				try {
					line = reader.readLine();
					
					if(skipTopRowsNum > 0) {
						skipTopRowsNum--;
						continue;
					}
					
					// lineNum is compared before it is incremented, so with Skip Top Rows 2 and
					// Header Row 1 the third physical line becomes the header.
					if (headerRowNum.intValue() == lineNum++) {
						// An empty header delimiter drops the header line and keeps the default
						// header.
						if (headerDelimeter.length() == 0)
							continue;
						if (line == null)
							break;
						tokens = line.split(headerDelimeter);
						jsonTable.setHeader(tokens);
						numOfCols = tokens.length;
						continue;
					}
					
					//start rows
					if(startRow > 1) {
						startRow--;
						continue;
					}

					if (line == null)
						break;
					
					// Each row has exactly as many cells as the header. For a header "a|b|c" and a
					// line "1|2", the row is ["1","2",null]; extra tokens are dropped.
					String[] row = new String[numOfCols];
					
					tokens = line.split(dataDelimeter);
					for(int i = 1; i <= tokens.length; i++) {
						if(i > row.length)
							continue;
						row[i-1] = tokens[i-1].trim();
					}
					body.add(row);
					
					// The check runs after the row is added, so a numRecords of zero or less still
					// returns one row.
					if(--numRecords <= 0)
						break;
					
				} catch (IOException ex) {
					// A read error is printed and passed on to the outer handler.
					ex.printStackTrace();
					// The rethrow reaches the outer handler, which prints it and returns null.
					throw ex;
				}				
			}
			
			return jsonTable;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads scoped credentials from a JSON file on a path relative to the working directory, then
	 * builds a client from a literal token. It prints each object's name and directory flag in the
	 * "rawimages" bucket.
	 */
	static void authExplicit() throws IOException {
		GoogleCredentials credentials;
		try (FileInputStream in = new FileInputStream("src/main/resources/client_secret.json")) {
			credentials = GoogleCredentials
				.fromStream(in).createScoped(
						Lists.newArrayList("https://www.googleapis.com/auth/cloud-platform"));
		}

		String accessTokenString = "YOUR_ACCESS_TOKEN";
		Date currentdate = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(currentdate);
		c.add(Calendar.DATE, 10);
		Date accessTokenExpire = c.getTime();
		AccessToken accessToken = new AccessToken(accessTokenString, accessTokenExpire);

		// Build a storage client from the access token
		credentials = GoogleCredentials.create(accessToken);
		Storage storage = StorageOptions.newBuilder().setCredentials(credentials).build().getService();

		// List all your buckets
		System.out.println("Buckets:");
		storage.list();
		Bucket bucket = storage.get("rawimages");

		Page<Blob> blobs = bucket.list();
		for (Blob blob : blobs.iterateAll()) {
			System.out.println(blob.getName());
			blob.getContent(Blob.BlobSourceOption.generationMatch());
			blob.getContentType();
			System.out.println(blob.isDirectory());
		}
	}
}
