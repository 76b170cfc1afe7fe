package com.quatalix.edp.gcs;

import com.google.api.gax.paging.Page;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.NoCredentials;
import com.google.cloud.ReadChannel;
import com.google.cloud.storage.Blob;
import com.google.cloud.storage.BlobId;
import com.google.cloud.storage.BlobInfo;
import com.google.cloud.storage.Bucket;
import com.google.cloud.storage.CopyWriter;
import com.google.cloud.storage.Storage;
import com.google.cloud.storage.StorageOptions;
import com.quatalix.edp.gcs.helper.FileObject;
import com.quatalix.edp.gcs.helper.JsonTable;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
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
import java.util.Properties;
import java.util.zip.GZIPInputStream;

/**
 * The class GcsBucketUtil is util for gcs bucket related fetch data and upload data.
 * 
 */
public class GcsBucketUtil {
	/**
	 * Every upload is labelled text/plain whatever its bytes.
	 */
	private static final String CONTENT_TYPE = "text/plain";

	/**
	 * The storage endpoint, setting gcs.storage.endpoint (a system property, else the classpath
	 * application.properties); empty means Google's own. A local endpoint (a stand-in) takes no
	 * credentials.
	 */
	private static final String STORAGE_ENDPOINT = storageEndpoint();

	private static String storageEndpoint() {
		String value = System.getProperty("gcs.storage.endpoint");
		if (value == null) {
			Properties properties = new Properties();
			try (InputStream in = GcsBucketUtil.class.getClassLoader().getResourceAsStream("application.properties")) {
				if (in != null) {
					properties.load(in);
				}
			} catch (IOException e) {
				// no settings file: Google's endpoint
			}
			value = properties.getProperty("gcs.storage.endpoint", "");
		}
		return value.trim();
	}

	static StorageOptions.Builder storageOptions() {
		StorageOptions.Builder builder = StorageOptions.newBuilder();
		if (!STORAGE_ENDPOINT.isEmpty()) {
			builder.setHost(STORAGE_ENDPOINT).setCredentials(NoCredentials.getInstance());
		}
		return builder;
	}
	/**
	 * Upload file path.
	 *
	 * @param bucketName the bucket name
	 * @param projectId the project id
	 * @param fileName the file name
	 * @param filePath the file path
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void uploadFilePath(String bucketName, String projectId, String fileName, String filePath) throws IOException{
		  Storage storage = storageOptions().setProjectId(projectId).build().getService(); 
	  	  BlobId blobId = BlobId.of(bucketName, fileName);
		  BlobInfo blobInfo = BlobInfo.newBuilder(blobId).setContentType(CONTENT_TYPE).build();
		  Path path = Paths.get(filePath);
		  // The whole file is read into memory before upload.
		  byte[] data = Files.readAllBytes(path);
		  storage.create(blobInfo, data);
	 }
	/**
	 * Upload file.
	 *
	 * @param bucketName the bucket name
	 * @param projectId the project id
	 * @param fileName the file name
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void uploadFile(String bucketName, String projectId, String fileName) throws IOException{
		  Storage storage = storageOptions().setProjectId(projectId).build().getService(); 
	  	  BlobId blobId = BlobId.of(bucketName, fileName);
		  BlobInfo blobInfo = BlobInfo.newBuilder(blobId).setContentType(CONTENT_TYPE).build();
		  // fileName is both the local path read and the object name written.
		  Path path = Paths.get(fileName);
		  byte[] data = Files.readAllBytes(path);
		  storage.create(blobInfo, data);
	 }
	/**
	 * getRawData method read file data from GCS bucket. 
	 *
	 * @param bucket the bucket
	 * @param accessToken the access token
	 * @param fileName the file name
	 * @return the raw data
	 */
	public Object getRawData(String bucket, String accessToken, String fileName) {
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		// The token is given an expiry 200 days out so the client treats it as valid; credentials
		// built from a bare token have no way to refresh it.
		calendar.add(Calendar.DATE, 200);
		Date accessTokenExpire = calendar.getTime();
		AccessToken token = new AccessToken(accessToken, accessTokenExpire);
		GoogleCredentials credentials = GoogleCredentials.create(token);
		Storage storage = storageOptions().setCredentials(credentials).build().getService();
		Blob blob = storage.get(BlobId.of(bucket, fileName));
		if (blob == null)
			return null;
		// Matches "csv" anywhere in the name, not only as an extension, so "csv/report.bin" is
		// parsed as CSV.
		if(fileName.contains("csv")) {	
			return readcsv(blob);
		}
		// generationMatch applies the generation seen by the get above, so the read fails if the
		// object was replaced in between. This path returns byte[] and the CSV path a JsonTable,
		// hence the Object return type.
		return blob.getContent(Blob.BlobSourceOption.generationMatch());
	}
	/**
	 * readcsv methods read csv from blob.
	 *
	 * @param blob the blob
	 * @return the json table
	 */
	public JsonTable readcsv(Blob blob) {		
		ReadChannel readChannel = blob.reader();		
		BufferedReader bufferedReader = new BufferedReader(Channels.newReader(readChannel, "UTF-8"));		
		JsonTable jsontable = new JsonTable();
		try {
			// Header and body readers share one underlying reader, so the body reader starts at the
			// first data row. Header and body are set only after both reads succeed, so on failure
			// an empty table is returned.
			CSVReader headerReader = new CSVReader(bufferedReader);
			String[] header = headerReader.readNext();			
			CSVReader csvReader = new CSVReaderBuilder(bufferedReader).build();
			List<String[]> allData = csvReader.readAll();			
			jsontable.setBody(allData);
			jsontable.setHeader(header);			
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsontable;
		
	}
	
	/**
	 * getFileStream method to read file from GCS
	 *
	 * @param bucket the bucket
	 * @param accessToken the access token
	 * @param filename the filename
	 * @return the file stream
	 */
	public InputStream getFileStream(String bucket, String accessToken, String filename) {
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		calendar.add(Calendar.DATE, 200);
		Date accessTokenExpire = calendar.getTime();
		AccessToken token = new AccessToken(accessToken, accessTokenExpire);
		GoogleCredentials credentials = GoogleCredentials.create(token);
		Storage storage = storageOptions().setCredentials(credentials).build().getService();
		Blob blob = storage.get(BlobId.of(bucket, filename));
		if (blob == null)
			return null;
		// The whole object is read into memory; the stream does not read from storage lazily.
		return new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch()));
	}
	/**
	 * List the bucket files present in GCS bucket.
	 *
	 * @param bucket the bucket
	 * @param accessToken the access token
	 * @return the bucket files
	 */
	public ArrayList<FileObject> getBucketFiles(String bucket, String accessToken) {
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		calendar.add(Calendar.DATE, 200);
		Date accessTokenExpire = calendar.getTime();
		AccessToken token = new AccessToken(accessToken, accessTokenExpire);
		GoogleCredentials credentials = GoogleCredentials.create(token);
		Storage storage = storageOptions().setCredentials(credentials).build().getService();
		ArrayList<FileObject> files = new ArrayList<FileObject>();
		Bucket bucketObject = storage.get(bucket);
		if (bucketObject == null)
			return files;
    	Page<Blob> blobs = bucketObject.list();
    	for (Blob blob : blobs.iterateAll()) {
    		FileObject file = new FileObject();
    		file.setName(blob.getName());
    		// Create and update times come as epoch milliseconds.
    		file.setCreated(new Date(blob.getCreateTime()));
    		file.setLastProfiled(new Date(blob.getUpdateTime()));
    		file.setSize(blob.getSize());
    		files.add(file);
    	}
		return files;
	}
	/**
	 * Gets the records.
	 *
	 * @param bucket the bucket
	 * @param accessToken the access token
	 * @param filename the filename
	 * @param numRecords the num records
	 * @param startRow the start row
	 * @param properties the properties
	 * @return the records
	 */
	public JsonTable getRecords(String bucket, String accessToken, String filename, Integer numRecords, Integer startRow,
			Map<String, String> properties) {
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		calendar.add(Calendar.DATE, 200);
		Date accessTokenExpire = calendar.getTime();
		AccessToken token = new AccessToken(accessToken, accessTokenExpire);
		GoogleCredentials credentials = GoogleCredentials.create(token);
		Storage storage = storageOptions().setCredentials(credentials).build().getService();
		Blob blob = storage.get(BlobId.of(bucket, filename));
		if (blob == null)
			return null;
		try {
			InputStream stream;
			// Only the name suffix decides decompression, and the whole compressed object is read
			// into memory first.
			if(filename.endsWith(".gz")) {
				stream = new GZIPInputStream(new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch())));
			} else {
				stream = new ByteArrayInputStream(blob.getContent(Blob.BlobSourceOption.generationMatch()));
			}
			Reader decoder = new InputStreamReader(stream, "UTF-8");
			BufferedReader reader = new BufferedReader(decoder);
			JsonTable jsonTable = new JsonTable();
			// Property keys must match these spellings exactly, including "Delimeter". Header Row
			// defaults to 1 and Skip Top Rows to 0; a non-numeric value throws
			// NumberFormatException, which is not caught here.
			String headerRow = properties.get("Header Row");
			Integer headerRowNum = 1;
			if(headerRow != null) {
				headerRowNum = Integer.parseInt(headerRow);
			}
			String headerDelimeter = properties.get("Header Delimeter");
			if (headerDelimeter == null) {
				// split takes a regular expression, and a bare pipe would match the empty string
				// between every character, so PIPE and the default are escaped. Any other value is
				// used as given, as a regex.
				headerDelimeter = "\\|";
			} else if (headerDelimeter.equals("COMMA")) {
				headerDelimeter = ",";
			} else if (headerDelimeter.equals("PIPE")) {
				headerDelimeter = "\\|";
			}
			String dataDelimeter = properties.get("Data Delimeter");
			if (dataDelimeter == null) {
				dataDelimeter = "\\|";
			} else if (dataDelimeter.equals("COMMA")) {
				dataDelimeter = ",";
			} else if (dataDelimeter.equals("PIPE")) {
				dataDelimeter = "\\|";
			} 
			String skiptoprows = properties.get("Skip Top Rows");
			if (skiptoprows == null)
				skiptoprows = "0";
			Integer skipTopRowsNum = Integer.parseInt(skiptoprows);			
			
			// Until the header row is read the table has one placeholder column named Column1, and
			// rows take that width.
			int numOfCols = 1;
			String[] header = new String[numOfCols];
			for(int i = 1; i <= numOfCols; i++) {
				header[i-1] = "Column" + 1;
			}
			jsonTable.setHeader(header);
			List<String[]> body = new ArrayList<String[]>();
			jsonTable.setBody(body);
			String line = null;
			Long lineNum = 1L;
			// Each line passes these checks in order: top rows to skip, then the header row, then
			// rows before startRow, then data. Header Row counts lines after the skipped ones, so
			// Skip Top Rows 2 with Header Row 1 makes the third physical line the header.
			while(true) {
				try {
					line = reader.readLine();
					if(line == null)
						break;
					if(skipTopRowsNum > 0) {
						skipTopRowsNum--;
						continue;
					}
					if(headerRowNum.intValue() == lineNum++) {
						// An empty header delimiter consumes the header line but keeps the single
						// placeholder column, so every row then holds only its first token.
						if(headerDelimeter.length() != 0) {
							String[] columns = line.split(headerDelimeter);
							jsonTable.setHeader(columns);
							numOfCols = columns.length;
						}
						continue;
					}
					// startRow counts data lines after the header; 1 or less skips nothing, 3
					// skips two.
					if(startRow > 1) {
						startRow--;
						continue;
					}					
					if(line == null)
						break;	
					// Rows always have the header's width: extra tokens are dropped and missing
					// ones stay null. split also drops trailing empty fields, so "a|b||" with
					// three columns gives a, b, null.
					String[] row = new String[numOfCols];
					String[] tokens = line.split(dataDelimeter);
					for(int i = 1; i <= tokens.length;i++) {
						if(i <= row.length)
							row[i-1] = tokens[i-1].trim();
					}
					body.add(row);	
					if(--numRecords <= 0)
						return jsonTable;
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
			return jsonTable;
	        
		} catch (IOException exception) {
			exception.printStackTrace();
		}	
		// Reached when reading fails, such as on a bad gzip header or body.
		return null;
	}
	
	/**
	 * Delete file 1.
	 *
	 * @param bucketName the bucket name
	 * @param projectId the project id
	 * @param fileName the file name
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void deleteFile1(String bucketName, String projectId, String fileName) throws IOException{
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		// delete returns false when the object does not exist.
		boolean deleted = storage.delete(bucketName, fileName);

		if (deleted) {
		    System.out.println("File deleted successfully");
		} else {
		    System.out.println("File deletion failed");
		}	
	 }
	
	/**
	 * Delete bolb file.
	 *
	 * @param bucketName the bucket name
	 * @param projectId the project id
	 * @param fileName the file name
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void deleteBolbFile(String bucketName, String projectId, String fileName) throws IOException{
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		Blob blob = storage.get(BlobId.of(bucketName, fileName));
		if (blob.delete()) {
		    System.out.println("File deleted successfully");
		} else {
		    System.out.println("File deletion failed");
		}	
	 }
	/**
	 * Delete bucket file.
	 *
	 * @param bucketName the bucket name
	 * @param projectId the project id
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void deleteBucketFiles(String bucketName, String projectId) throws IOException{
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		Bucket bucketObject = storage.get(bucketName);
    	Page<Blob> blobs = bucketObject.list();
    	// iterateAll fetches every page, so the whole bucket is emptied, not just the first page.
    	for (Blob blob : blobs.iterateAll()) {
    		blob.delete();
    	}
	 }
	/**
	 * Delete bucket folder.
	 *
	 * @param bucketName the bucket name
	 * @param projectId the project id
	 * @param folderName the folder name
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void deleteBucketFolder(String bucketName, String projectId, String folderName) throws IOException{
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		Page<Blob> blobs = storage.list(bucketName, Storage.BlobListOption.prefix(folderName));
	    for (Blob blob : blobs.iterateAll()) {
	        // Each delete applies the generation seen when listing, so it fails for an object
	        // changed since. The folder name is a plain string prefix, so "data" also matches
	        // "data2/x".
	        blob.delete(Blob.BlobSourceOption.generationMatch());
	    }
	 }
	
	
	/**
	 * Gets the bucket folder size.
	 *
	 * @param projectId the project id
	 * @param bucketName the bucket name
	 * @param folderName the folder name
	 * @return the bucket folder size
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public long getBucketFolderSize(String projectId, String bucketName, String folderName) throws IOException{
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		calendar.add(Calendar.DATE, 200);
		long size = 0;
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		Page<Blob> blobs = storage.list(bucketName, Storage.BlobListOption.prefix(folderName));
	    for (Blob blob : blobs.iterateAll()) {
	    	System.out.println(blob.getName() + " - " + blob.getSize());
	    	size += blob.getSize();
	    }
	    return size;	    
	 }
	
	/**
	 * Move folder.
	 *
	 * @param projectId the project id
	 * @param srcPath the src path
	 * @param targetPath the target path
	 */
	public void moveFolder(String projectId, String srcPath, String targetPath) {
		String[] srcPathParts = srcPath.replace("gs://", "").split("/");
		String sourceBucketName = srcPathParts[0];
		String sourceObjectName = srcPath.replace("gs://", "").replace(sourceBucketName + "/", "");
		
		String[] targetPathParts = targetPath.replace("gs://", "").split("/");
		String targetBucketName = targetPathParts[0];
		String targetObjectName = targetPath.replace("gs://", "").replace(targetBucketName + "/", "");
			
		// Instantiate the Storage client
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		// Prefix matching is by string, so "in" also picks up "inbox/a".
		Page<Blob> blobs = storage.list(sourceBucketName, Storage.BlobListOption.prefix(sourceObjectName));
		for (Blob blob : blobs.iterateAll()) {
			System.out.println(blob.getName() + " - " + blob.getSize() + " " + blob.getName().replace(sourceObjectName, ""));
			// Skips the folder placeholder object named exactly prefix plus "/".
			if(blob.getName().replace(sourceObjectName + "/", "").length() == 0)
				continue;
			
			CopyWriter copyWriter = blob.copyTo(targetBucketName, targetObjectName + blob.getName().replace(sourceObjectName, ""));
			// getResult waits until the copy has finished, so the source is deleted only after the
			// copy exists.
			Blob copiedBlob = copyWriter.getResult();
			System.out.println(
					"Moved object "
							+ sourceObjectName
							+ " from bucket "
							+ sourceBucketName
							+ " to "
							+ targetObjectName
							+ blob.getName().replace(sourceObjectName, "")
							+ " in bucket "
							+ copiedBlob.getBucket());
			// Deletion applies the listed generation, so it fails for an object rewritten since
			// listing. Copy and delete run per object; a failure midway leaves the remaining
			// objects at the source.
			blob.delete(Blob.BlobSourceOption.generationMatch());
		}
	}
	
	/**
	 * Move object.
	 *
	 * @param projectId the project id
	 * @param srcPath the src path
	 * @param targetPath the target path
	 */
	public void moveObject(String projectId, String srcPath, String targetPath) {
		String[] srcPathParts = srcPath.replace("gs://", "").split("/");
		String sourceBucketName = srcPathParts[0];
		String sourceObjectName = srcPath.replace("gs://", "").replace(sourceBucketName + "/", "");
		
		String[] targetPathParts = targetPath.replace("gs://", "").split("/");
		String targetBucketName = targetPathParts[0];
		String targetObjectName = targetPath.replace("gs://", "").replace(targetBucketName + "/", "");
			
		// Instantiate the Storage client
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		Blob blob = storage.get(sourceBucketName, sourceObjectName);
		// getResult blocks until the copy completes, so the source is deleted only afterwards.
		CopyWriter copyWriter = blob.copyTo(targetBucketName, targetObjectName);
		Blob copiedBlob = copyWriter.getResult();
		blob.delete();
		System.out.println(
		        "Moved object "
		            + sourceObjectName
		            + " from bucket "
		            + sourceBucketName
		            + " to "
		            + targetObjectName
		            + " in bucket "
		            + copiedBlob.getBucket());			
	}
	
	/**
	 * Check file.
	 *
	 * @param bucketName the bucket name
	 * @param projectId the project id
	 * @param fileName the file name
	 * @return true, if successful
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public boolean checkFile(String bucketName, String projectId, String fileName) throws IOException{
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		Blob blob = storage.get(BlobId.of(bucketName, fileName));
		// True only for an existing object with at least one byte; get returns null for a missing
		// one.
		if(blob != null && blob.exists() && blob.getSize() > 0)
			return true;
		
		
		return false;
	}
	
	/**
	 * List files.
	 *
	 * @param projectId the project id
	 * @param path the path
	 * @return the list
	 */
	public List<String> listFiles(String projectId, String path) {
		String[] pathParts = path.replace("gs://", "").split("/");
		String bucketName = pathParts[0];
		String targetFolder = path.replace("gs://", "").replace(bucketName + "/", "");
		return listFiles(projectId, bucketName, targetFolder);
	}
	
	/**
	 * List files.
	 *
	 * @param projectId the project id
	 * @param bucketName the bucket name
	 * @param folderName the folder name
	 * @return the list
	 */
	public List<String> listFiles(String projectId, String bucketName, String folderName) {		
		List<String> files = new ArrayList<String>();
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		Page<Blob> blobs = storage.list(bucketName, Storage.BlobListOption.prefix(folderName));
	    for (Blob blob : blobs.iterateAll()) {
	    	if(!blob.getName().endsWith("/"))
	    		files.add("gs://" + bucketName + "/"+ blob.getName());
	    }
	    return files;			
	 }
	
	/**
	 * Check file exits.
	 *
	 * @param bucketName the bucket name
	 * @param fileName the file name
	 * @param projectId the project id
	 * @return true, if successful
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public boolean checkFileExits(String bucketName, String fileName, String projectId) throws IOException
	{
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		Blob blob = storage.get(BlobId.of(bucketName, fileName));
		try {
			// A missing object leaves blob null, and the exception from calling it is caught, so
			// this returns false.
			return blob.exists();
		} catch (Exception e) {		
			return false;
		}
	}
	
	/**
	 * Creates the file.
	 *
	 * @param bucketName the bucket name
	 * @param fileName the file name
	 * @param fileContent the file content
	 * @param projectId the project id
	 * @return the blob
	 * @throws FileNotFoundException the file not found exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public Blob createFile(String bucketName, String fileName, byte[] fileContent, String projectId)
			throws FileNotFoundException, IOException {
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
        BlobId blobId = BlobId.of(bucketName, fileName);
        BlobInfo blobInfo = BlobInfo.newBuilder(blobId).setContentType(CONTENT_TYPE).build();
        return storage.create(blobInfo, fileContent);
	}
	
	/**
	 * Delete bolb file.
	 *
	 * @param bucketName the bucket name
	 * @param accessToken the access token
	 * @param fileName the file name
	 * @param projectId the project id
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void deleteBolbFile(String bucketName, String accessToken, String fileName, String projectId)
			throws IOException {
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		Blob blob = storage.get(BlobId.of(bucketName, fileName));
		blob.delete();
	}
	
	/**
	 * Delete file.
	 *
	 * @param bucketName the bucket name
	 * @param fileName the file name
	 * @param projectId the project id
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void deleteFile(String bucketName, String fileName, String projectId) throws IOException{
		Storage storage = storageOptions().setProjectId(projectId).build().getService();		
		storage.delete(bucketName, fileName);
	 }
	
	/**
	 * Move file.
	 *
	 * @param projectId the project id
	 * @param srcPath the src path
	 * @param targetPath the target path
	 */
	public void moveFile(String projectId, String srcPath, String targetPath) {
		String[] srcPathParts = srcPath.replace("gs://", "").split("/");
		String sourceBucketName = srcPathParts[0];
		String sourceObjectName = srcPath.replace("gs://", "").replace(sourceBucketName + "/", "");
		
		String[] targetPathParts = targetPath.replace("gs://", "").split("/");
		String targetBucketName = targetPathParts[0];
		String targetObjectName = targetPath.replace("gs://", "").replace(targetBucketName + "/", "");
			
		// Instantiate the Storage client
		Storage storage = storageOptions().setProjectId(projectId).build().getService();
		// Same traversal as moveFolder, but nothing is deleted; source objects stay in place.
		Page<Blob> blobs = storage.list(sourceBucketName, Storage.BlobListOption.prefix(sourceObjectName));
		for (Blob blob : blobs.iterateAll()) {
			System.out.println(blob.getName() + " - " + blob.getSize() + " " + blob.getName().replace(sourceObjectName, ""));
			if(blob.getName().replace(sourceObjectName + "/", "").length() == 0)
				continue;
			
			CopyWriter copyWriter = blob.copyTo(targetBucketName, targetObjectName + blob.getName().replace(sourceObjectName, ""));
			Blob copiedBlob = copyWriter.getResult();
			System.out.println(
					"Moved object "
							+ sourceObjectName
							+ " from bucket "
							+ sourceBucketName
							+ " to "
							+ targetObjectName
							+ blob.getName().replace(sourceObjectName, "")
							+ " in bucket "
							+ copiedBlob.getBucket());
		}
	}
}
