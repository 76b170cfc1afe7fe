package com.quatalix.edp.workflow.runner.util;

import com.google.cloud.secretmanager.v1.ProjectName;
import com.google.cloud.secretmanager.v1.Replication;
import com.google.cloud.secretmanager.v1.Secret;
import com.google.cloud.secretmanager.v1.SecretManagerServiceClient;
import com.google.cloud.secretmanager.v1.SecretPayload;
import com.google.protobuf.ByteString;

import java.io.IOException;

import org.json.JSONObject;
import org.springframework.stereotype.Service;

/**
 * Stores database connection details as a JSON secret in Secret Manager.
 */
@Service
public class CreateSecret {
	
	public void createSecret() throws IOException{
		String projectId= "your-project-id";
		String secretId = "test-secret-123";
		this.createSecret(projectId, secretId);
	}
	
	  /**
	   * Creates a new secret whose first version is a JSON object with name, username, password,
	   * url and driver keys, the form ProcessSqoop reads back into a Connection. Creating an id
	   * that already exists fails.
	   */
	  public void createSecret(String projectId, String secretId) throws IOException {
	    // Initialize client that will be used to send requests. This client only needs to be created
	    // once, and can be reused for multiple requests. After completing all of your requests, call
	    // the "close" method on the client to safely clean up any remaining background resources.
		
	    //json data
		JSONObject edp_user_test = new JSONObject();
		edp_user_test.put("name", "edp_user_test");
		edp_user_test.put("username", "<db-username>");
		edp_user_test.put("password", "<db-password>");
		edp_user_test.put("url","jdbc:mysql://<db-username>:<db-password>@db.example:3306/edp_user_test");
		edp_user_test.put("driver","com.mysql.jdbc.Driver");
		
	    try (SecretManagerServiceClient client = SecretManagerServiceClient.create()) {
	      ProjectName projectName = ProjectName.of(projectId);

	      // Create the secret with automatic replication.
	      Secret secret =
	          Secret.newBuilder()
	              .setReplication(
	                  Replication.newBuilder()
	                      .setAutomatic(Replication.Automatic.newBuilder().build())
	                      .build())
	              .build();
	      // A secret holds no data until a version is added; the returned name identifies where
	      // that version goes.
	      Secret createdSecret = client.createSecret(projectName, secretId, secret);

	      // Add a secret version.
	      SecretPayload payload =
	          SecretPayload.newBuilder()
	              .setData(ByteString.copyFromUtf8(edp_user_test.toString()))
	              .build();
	      client.addSecretVersion(createdSecret.getName(), payload);

	      // Prints only the secret's resource name, never its payload.
	      System.out.printf("Created secret %s\n", createdSecret.getName());
	    }
	  }
	 
}
