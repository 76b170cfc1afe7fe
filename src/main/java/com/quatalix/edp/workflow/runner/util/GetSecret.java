package com.quatalix.edp.workflow.runner.util;

import com.google.cloud.secretmanager.v1.Secret;
import com.google.cloud.secretmanager.v1.SecretManagerServiceClient;
import com.google.cloud.secretmanager.v1.SecretName;

import java.io.IOException;

import org.springframework.stereotype.Service;

/**
 * Looks up a secret's metadata, not its payload, and prints its replication type.
 */
@Service
public class GetSecret {
	
	public void getSecret() throws IOException{
		String projectId= "your-project-id";
		String secretId = "test-secret-123";
		this.getSecret(projectId, secretId);
	}
	  /**
	   * Throws IllegalStateException when replication is neither automatic nor user-managed.
	   */
	  public void getSecret(String projectId, String secretId) throws IOException {
	    // Initialize client that will be used to send requests. This client only needs to be created
	    // once, and can be reused for multiple requests. After completing all of your requests, call
	    // the "close" method on the client to safely clean up any remaining background resources.
	    try (SecretManagerServiceClient client = SecretManagerServiceClient.create()) {
	      SecretName secretName = SecretName.of(projectId, secretId);

	      // Returns metadata only; reading the data needs a version, as in AccessSecretVersion.
	      Secret secret = client.getSecret(secretName);

	      String replication = "";
	      if (secret.getReplication().hasAutomatic()) {
	        replication = "AUTOMATIC";
	      } else if (secret.getReplication().hasUserManaged()) {
	        replication = "MANAGED";
	      } else {
	        throw new IllegalStateException("Unknown replication type");
	      }

	      System.out.printf("Secret %s, replication %s\n", secret.getName(), replication);
	    }
	  }
}
