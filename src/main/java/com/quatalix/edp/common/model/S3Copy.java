/*
 * Each instance method builds its own client from the given access and secret key, makes one SDK
 * call, and shuts that client down in finally. No client is kept between calls. The transfer
 * methods rethrow AmazonClientException as IOException. The endpoint is read once, when the class
 * loads, and shared by every client.
 */
package com.quatalix.edp.common.model;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Copies objects between S3 and local files or streams.
 * The S3 endpoint is Amazon's unless the setting s3.endpoint (a system property, else the classpath
 * application.properties) names another, for example http://127.0.0.1:9000; then path-style
 * addressing is used.
 */
public class S3Copy {

	public static final String ENDPOINT_PROPERTY = "s3.endpoint";

	/**
	 * Computed when the class loads, so setting the system property later does not change clients
	 * built afterwards.
	 */
	private static final String ENDPOINT = endpoint();

	/**
	 * The system property wins over the file. A missing file gives a null stream and is skipped,
	 * and a read error leaves the properties empty. Either way the result is the empty string,
	 * which newClient treats as the default endpoint.
	 */
	private static String endpoint() {
		String value = System.getProperty(ENDPOINT_PROPERTY);
		if (value == null) {
			Properties properties = new Properties();
			try (InputStream in = S3Copy.class.getClassLoader().getResourceAsStream("application.properties")) {
				if (in != null) {
					properties.load(in);
				}
			} catch (IOException e) {
				// no settings file: Amazon's endpoint
			}
			value = properties.getProperty(ENDPOINT_PROPERTY, "");
		}
		// Trimming makes a value of only spaces count as empty and drops stray whitespace around
		// an endpoint URL.
		return value.trim();
	}

	/** A client for the configured endpoint. */
	public static AmazonS3Client newClient(AWSCredentials credentials) {
		// Callers of newClient own the returned client and must shut it down. The instance methods
		// below do so in finally.
		AmazonS3Client client = new AmazonS3Client(credentials);
		String endpoint = ENDPOINT;
		// An empty endpoint keeps the SDK's default endpoint and addressing. Any other value
		// redirects the client and switches to path-style URLs, with the bucket in the path
		// instead of the host name.
		if (!endpoint.isEmpty()) {
			client.setEndpoint(endpoint);
			client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
		}
		return client;
	}

	private AmazonS3Client client(String accessKey, String secretKey) {
		return newClient(new BasicAWSCredentials(accessKey, secretKey));
	}

	public void download(File target, String bucket, String key, String accessKey, String secretKey)
			throws IOException {
		AmazonS3Client s3 = client(accessKey, secretKey);
		try {
			s3.getObject(new GetObjectRequest(bucket, key), target);
		} catch (AmazonClientException e) {
			throw new IOException(e);
		} finally {
			s3.shutdown();
		}
	}

	/** The object's content, read whole, so no connection stays open. */
	public InputStream download(String bucket, String key, String accessKey, String secretKey) throws IOException {
		AmazonS3Client s3 = client(accessKey, secretKey);
		try (InputStream in = s3.getObject(new GetObjectRequest(bucket, key))
				.getObjectContent()) {
			// The whole object is copied into heap, and the S3 stream is closed, before finally
			// shuts the client down. The returned stream stays readable, but a large object costs
			// its full size in memory.
			return new ByteArrayInputStream(IOUtils.toByteArray(in));
		} catch (AmazonClientException e) {
			throw new IOException(e);
		} finally {
			s3.shutdown();
		}
	}

	public void upload(File source, String bucket, String key, String accessKey, String secretKey)
			throws IOException {
		AmazonS3Client s3 = client(accessKey, secretKey);
		try {
			s3.putObject(bucket, key, source);
		} catch (AmazonClientException e) {
			throw new IOException(e);
		} finally {
			s3.shutdown();
		}
	}

	public void upload(InputStream source, String bucket, String key, String accessKey, String secretKey)
			throws IOException {
		// The source is read to its end before any client exists, so the exact length can be
		// declared in the metadata. The source stream is not closed here.
		byte[] data = IOUtils.toByteArray(source);
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentLength(data.length);
		AmazonS3Client s3 = client(accessKey, secretKey);
		try {
			s3.putObject(bucket, key, new ByteArrayInputStream(data), metadata);
		} catch (AmazonClientException e) {
			throw new IOException(e);
		} finally {
			s3.shutdown();
		}
	}

	/**
	 * Unlike the transfer methods, the two existence checks do not catch AmazonClientException, so
	 * an SDK failure reaches the caller unchecked instead of as IOException.
	 */
	public boolean isBucketExists(String bucket, String accessKey, String secretKey) {
		AmazonS3Client s3 = client(accessKey, secretKey);
		try {
			return s3.doesBucketExist(bucket);
		} finally {
			s3.shutdown();
		}
	}

	public boolean isObjectExists(String bucket, String key, String accessKey, String secretKey) {
		AmazonS3Client s3 = client(accessKey, secretKey);
		try {
			return s3.doesObjectExist(bucket, key);
		} finally {
			s3.shutdown();
		}
	}
}
