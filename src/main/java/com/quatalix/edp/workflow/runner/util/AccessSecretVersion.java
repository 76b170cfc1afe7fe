package com.quatalix.edp.workflow.runner.util;

import com.google.cloud.secretmanager.v1.AccessSecretVersionResponse;
import com.google.cloud.secretmanager.v1.SecretManagerServiceClient;
import com.google.cloud.secretmanager.v1.SecretVersionName;

import java.io.IOException;

import org.springframework.stereotype.Service;

/**
 * Reads one version of a Secret Manager secret and returns its payload as text.
 */
@Service
public class AccessSecretVersion {
	
	/**
	 * Convenience form with fixed ids; the payload is fetched and then discarded.
	 */
	public void accessSecretVersion() throws IOException{
		String projectId= "your-project-id";
		String secretId = "test-secret-124";
		String versionId = "1";
		this.accessSecretVersion(projectId, secretId, versionId);
	}
	  /**
	   * Creates and closes a client on each call. Throws IOException if the client cannot be
	   * created.
	   */
	  public String accessSecretVersion(String projectId, String secretId, String versionId)
		      throws IOException {
		// Initialize client that will be used to send requests. This client only needs to be created
		// once, and can be reused for multiple requests. After completing all of your requests, call
		// the "close" method on the client to safely clean up any remaining background resources.
		try (SecretManagerServiceClient client = SecretManagerServiceClient.create()) {
		SecretVersionName secretVersionName = SecretVersionName.of(projectId, secretId, versionId);

		// Access the secret version.
		AccessSecretVersionResponse response = client.accessSecretVersion(secretVersionName);

		// Payload bytes are decoded as UTF-8; ProcessSqoop parses the result as JSON into a
		// Connection.
		return response.getPayload().getData().toStringUtf8();
		}
		  }
}
