/*
 * Sends one unauthenticated request with the Jersey client to the provider's REST URL. It uses the
 * application's verb as the HTTP method and its parameters as the query string. The response
 * entity stream is returned as is.
 */
package com.quatalix.edp.io.transfer.api;

import com.quatalix.edp.io.model.api.ApiApplication;
import com.quatalix.edp.io.model.api.ApiProvider;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import javax.ws.rs.core.MultivaluedMap;

import org.springframework.stereotype.Component;

@Component
public class SimpleClient implements ApiClient {

	@Override
	public InputStream receive(ApiApplication apiApplication, ApiProvider apiProvider) throws MalformedURLException, URISyntaxException, IOException {
		Client client = Client.create();
		WebResource webResource = client.resource(apiProvider.getRestUrl());

		// The verb's toString becomes the method name, and the entity stream is returned whatever
		// the response status.
		ClientResponse response = webResource.queryParams(getParameters(apiApplication)).method(apiApplication.getVerb().toString(), ClientResponse.class);

		return response.getEntityInputStream();
	}

	private MultivaluedMap<String, String> getParameters(ApiApplication apiApplication) {
		MultivaluedMap<String, String> parameters = new MultivaluedMapImpl();
		if (apiApplication.getParameters() != null) {
			// Parameters are written as "k1=v1;k2=v2", and each entry must contain '='. The limit
			// of 2 keeps later '=' signs in the value, so "q=a=b" gives key q with value "a=b". A
			// repeated key adds another value.
			for (String parameter : apiApplication.getParameters().split(";")) {
				String[] pair = parameter.split("=", 2);
				parameters.add(pair[0], pair[1]);
			}
		}
		return parameters;
	}

}
