/*
 * Contract for fetching from a remote API: given an application and a provider description, an
 * implementation returns the response body as an InputStream.
 */
package com.quatalix.edp.io.transfer.api;

import com.quatalix.edp.io.model.api.ApiApplication;
import com.quatalix.edp.io.model.api.ApiProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

public interface ApiClient {

	public InputStream receive(ApiApplication apiApplication, ApiProvider apiProvider) throws MalformedURLException, URISyntaxException, IOException;

}
