/*
 * Reads S3 buckets and objects with caller-supplied access keys, building a new client through
 * S3Copy.newClient on every call, so no client is shared between methods. Listing turns object
 * summaries into FileObject entries. getRecords parses one delimited text object into a JsonTable
 * of header and string rows, steered by a properties map. getRawData and getFileStream hand back
 * object content as bytes or an open stream, gunzipping only in getRawData and getRecords.
 * updateMetadata and getMetadata fold object metadata or bucket tags into property maps and
 * lowercase tag lists.
 */
package com.quatalix.edp.common.util;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.BucketTaggingConfiguration;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.model.TagSet;
import com.quatalix.edp.common.model.FileObject;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.model.S3Copy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class S3BucketUtil {
	/**
	 * The only information needed to create a client are security credentials
	 * consisting of the AWS Access Key ID and Secret Access Key. All other
	 * configuration, such as the service endpoints, are performed
	 * automatically. Client parameters, such as proxies, can be specified in an
	 * optional ClientConfiguration object when constructing a client.
	 *
	 * @see com.amazonaws.auth.BasicAWSCredentials
	 * @see com.amazonaws.auth.PropertiesCredentials
	 * @see com.amazonaws.ClientConfiguration
	 */
	private static final String AWS_CREDENTIALS_PROPERTIES = "AwsCredentials.properties";
	private static AWSCredentials credentials = null;
	private static Logger logger = Logger.getLogger(S3BucketUtil.class);

	/**
	 * Copies bucket, ETag, encryption and every user-metadata entry into the file's properties,
	 * with keys lowercased; only the exact key "tags" is also split on commas, so "Red, Blue" adds
	 * tags "red" and "blue".
	 */
	public void updateMetadata(FileObject fileObj, S3Object object) {
		fileObj.getProperties().put("bucket", object.getBucketName());
		fileObj.getProperties().put("etag",
				object.getObjectMetadata().getETag());
		fileObj.getProperties().put("encryption",
				object.getObjectMetadata().getServerSideEncryption());

		for (Map.Entry<String, String> entry : object.getObjectMetadata()
				.getUserMetadata().entrySet()) {
			fileObj.getProperties().put(entry.getKey().toLowerCase(),
					entry.getValue());
			if (entry.getKey().equals("tags")) {
				String[] tokens = entry.getValue().split(",");
				for (int i = 0; i < tokens.length; i++) {
					fileObj.getTags().add(tokens[i].trim().toLowerCase());
				}
			}
		}
	}

	/**
	 * Walks every page of the bucket listing and returns only non-empty objects; any failure on
	 * one object aborts the whole call with an IOException naming that key and bucket.
	 */
	public List<FileObject> getBucketFiles(String bucket, String accessKey,
			String secretKey) throws IOException {

		List<FileObject> files = new ArrayList<FileObject>();

		AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);

		AmazonS3 s3 = S3Copy.newClient(credentials);

		ListObjectsRequest listObjectsRequest = new ListObjectsRequest()
				.withBucketName(bucket);

		ObjectListing objectListing;
		do {
			objectListing = s3.listObjects(listObjectsRequest);
			S3Object s3object = null;
			FileObject fileObj = null;
			for (S3ObjectSummary objectSummary : objectListing
					.getObjectSummaries()) {
				try {
					fileObj = new FileObject();
					fileObj.setName(objectSummary.getKey());
					fileObj.setSize(objectSummary.getSize());
					s3object = s3
							.getObject(new GetObjectRequest(bucket, objectSummary
									.getKey()));
					s3.listBuckets();
					// Zero-size objects get type 1 and other objects type 2, but only size above
					// zero reaches the result list.
					if (objectSummary.getSize() == 0) {
						fileObj.setType(1);
					} else {
						fileObj.setType(2);
					}

					if (objectSummary.getSize() != 0) {
						files.add(fileObj);
					}
					System.out.println(" - " + objectSummary.getKey()
							+ "  (size = " + objectSummary.getSize() + ")");
					s3object.close();
					s3object = null;
				} catch (Exception e) {
					if (s3object != null) {
						s3object.close();
					}
					e.printStackTrace();
					throw new IOException("Reading " + objectSummary.getKey() + " of bucket " + bucket + " failed", e);
				}
			}
			if (s3object != null) {
				s3object.close();
			}
			// The listing is paged: the next marker resumes after the last key, and the loop
			// repeats only while S3 reports the listing truncated.
			listObjectsRequest.setMarker(objectListing.getNextMarker());
		} while (objectListing.isTruncated());
		return files;
	}

	/**
	 * Returns the raw content stream with no gunzipping; the S3Object is not closed here, so the
	 * caller must close the stream to release the connection.
	 */
	public InputStream getFileStream(String bucket, String accessKey, String secretKey, String filename) {
		AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
		AmazonS3 s3 = S3Copy.newClient(credentials);
		S3Object s3object = s3
				.getObject(new GetObjectRequest(bucket, filename));

		return s3object.getObjectContent();
	}
	/**
	 * Parses a delimited text object into a header plus string rows, reading numRecords rows that
	 * start at startRow counted from after the header; any IOException yields null.
	 */
	public JsonTable getRecords(String bucket, String accessKey,
			String secretKey, String filename, Integer numRecords,
			Integer startRow, Map<String, String> properties) {
		System.out.println("Get records bucket:" + bucket + " access:"
				+ accessKey);
		AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
		AmazonS3 s3 = S3Copy.newClient(credentials);
		S3Object s3object = s3.getObject(new GetObjectRequest(
				bucket.toLowerCase(), filename));

		try {
			InputStream stream;
			if (filename.endsWith(".gz")) {
				stream = new GZIPInputStream(s3object.getObjectContent());
			} else {
				stream = s3object.getObjectContent();
			}

			Reader decoder = new InputStreamReader(stream, "UTF-8");
			BufferedReader reader = new BufferedReader(decoder);

			String line;

			JsonTable jsonTable = new JsonTable();

			String headerRow = properties.get("Header Row");
			Integer headerRowNum = 1;
			if(headerRow != null){
				headerRowNum = Integer.parseInt(headerRow);
			}
			String headerDelimeter = properties.get("Header Delimeter");
			if(headerDelimeter == null){
				// Delimiters feed String.split, which takes a regex, so the pipe must be escaped;
				// COMMA and PIPE are mapped, and any other value is used as a regex unchanged.
				headerDelimeter = "\\|";
			}else{
				if(headerDelimeter!=null && headerDelimeter.equals("COMMA")){
					headerDelimeter = ",";
				}else if(headerDelimeter!=null && headerDelimeter.equals("PIPE")){
					headerDelimeter = "\\|";
				}
			}
			String dataDelimeter = properties.get("Data Delimeter");
			if(dataDelimeter == null){
				dataDelimeter = "\\|";
			}else{
				if(dataDelimeter!=null && dataDelimeter.equals("COMMA")){
					dataDelimeter = ",";
				}else if(dataDelimeter!=null && dataDelimeter.equals("PIPE")){
					dataDelimeter = "\\|";
				}
			}
			String skiptoprows = properties.get("Skip Top Rows");
			if(skiptoprows==null){
				skiptoprows = "0";
			}
			Integer skipTopRowsNum = Integer.parseInt(skiptoprows);
			// Until a header line is read, the table has one column named Column1; a Header Row of
			// 0 never matches, since lineNum starts at 1, so every row then keeps only its first
			// token.
			int numOfCols = 1;
			String[] header = new String[numOfCols];
			for (int i = 1; i <= numOfCols; i++) {
				header[i - 1] = "Column1";
			}
			
			jsonTable.setHeader(header);

			List<String[]> body = new ArrayList<String[]>();
			jsonTable.setBody(body);

			Long lineNum = (long) 1;
			while (true) {
				try {
					line = reader.readLine();
					// Skipped top rows are consumed before lineNum counts anything, so Header Row
					// is relative to the first unskipped line.
					if(skipTopRowsNum>0){
						skipTopRowsNum--;
						continue;
					}
					if (headerRowNum.longValue() == lineNum++) {
						if(line != null && headerDelimeter.length() !=0){
							String[] columns = line.split(headerDelimeter);
							jsonTable.setHeader(columns);
							numOfCols = columns.length;
						}
						continue;
					}
					if (startRow > 1) {
						startRow--;
						continue;
					}
					if (line == null) {
						break;
					}
					// Each row is sized to the header's column count: extra tokens are dropped and
					// missing ones stay null.
					String[] row = new String[numOfCols];
					String[] tokens = line.split(dataDelimeter);
					for (int i = 1; i <= tokens.length; i++) {
						if (i <= row.length) {
							row[i - 1] = tokens[i - 1].trim();
						}
					}
					body.add(row);
					// The count is checked only after adding a row, so numRecords of zero or less
					// still returns one row if the stream has one.
					if (--numRecords <= 0)
						break;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			return jsonTable;
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} finally {
			// Closing the S3Object in finally releases the connection on every path, including the
			// null returns.
			try {
				s3object.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Loads the whole object into memory, gunzipping when the key ends in .gz; returns null if
	 * reading fails.
	 */
	public byte[] getRawData(String bucket, String accessKey,
			String secretKey, String filename) {
		AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
		AmazonS3 s3 = S3Copy.newClient(credentials);
		S3Object s3object = s3.getObject(new GetObjectRequest(
				bucket.toLowerCase(), filename));
		
		try {
			InputStream stream;
			if (filename.endsWith(".gz")) {
				stream = new GZIPInputStream(s3object.getObjectContent());
			} else {
				stream = s3object.getObjectContent();
			}
			
			return IOUtils.toByteArray(stream);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} finally {
			try {
				s3object.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Collects bucket-level tags with the same rules as updateMetadata; a bucket with no tagging
	 * configuration yields empty metadata rather than null.
	 */
	public BucketMetadata getMetadata(String bucket, String accessKey,
			String secretKey) {

		BucketMetadata metadata = new BucketMetadata();

		AWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);

		AmazonS3 s3 = S3Copy.newClient(credentials);

		BucketTaggingConfiguration tags = s3.getBucketTaggingConfiguration(bucket);
		if (tags == null) {
			return metadata;
		}
		for (TagSet set : tags.getAllTagSets()) {
			for (Map.Entry<String, String> entry : set.getAllTags().entrySet()) {
				metadata.getProperties().put(entry.getKey().toLowerCase(),
						entry.getValue());
				if (entry.getKey().equals("tags")) {
					String[] tokens = entry.getValue().split(",");
					for (int i = 0; i < tokens.length; i++) {
						metadata.getTags().add(tokens[i].trim().toLowerCase());
					}
				}
			}

		}
		return metadata;
	}

}
