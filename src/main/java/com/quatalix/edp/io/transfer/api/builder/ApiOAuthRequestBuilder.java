/*
 * Builds an unsigned scribe OAuthRequest for the provider's REST URL, using the application's verb
 * and its query parameters.
 */
package com.quatalix.edp.io.transfer.api.builder;

import com.quatalix.edp.io.model.api.ApiApplication;
import com.quatalix.edp.io.model.api.ApiProvider;

import org.scribe.model.OAuthRequest;
import org.springframework.stereotype.Component;

@Component
public class ApiOAuthRequestBuilder {

	public OAuthRequest createOAuthRequest(ApiApplication apiApplication, ApiProvider apiProvider) {
		OAuthRequest request = new OAuthRequest(apiApplication.getVerb(), apiProvider.getRestUrl());
		setOAuthRequestParameters(request, apiApplication);
		return request;
	}

	/**
	 * "a=1;b=2" is split on ';' and then '=' into query parameters a=1 and b=2. Null adds none.
	 */
	private void setOAuthRequestParameters(OAuthRequest request, ApiApplication apiApplication) {
		if (apiApplication.getParameters() != null) {
			for (String parameter : apiApplication.getParameters().split(";")) {
				// The limit of 2 keeps any later '=' in the value, so "q=a=b" gives name q and
				// value "a=b"; a piece with no '=' throws ArrayIndexOutOfBoundsException at
				// pair[1].
				String[] pair = parameter.split("=", 2);
				request.addQuerystringParameter(pair[0], pair[1]);
			}
		}
	}

}
