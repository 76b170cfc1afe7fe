package com.quatalix.edp.io.transfer.api.builder;

import com.quatalix.edp.io.model.api.ApiApplication;
import com.quatalix.edp.io.model.api.ApiProvider;

import org.scribe.model.OAuthRequest;
import org.springframework.stereotype.Component;

@Component
public class ApiOAuthRequestBuilder {

	public OAuthRequest createOAuthRequest(ApiApplication apiRequest, ApiProvider apiProvider) {
		OAuthRequest request = new OAuthRequest(apiRequest.getVerb(), apiProvider.getRestUrl());
		setOAuthRequestParameters(request, apiRequest);
		return request;
	}

	/**
	 * "a=1;b=2" is split on ';' and then '=' into query parameters a=1 and b=2. Null adds none.
	 */
	private void setOAuthRequestParameters(OAuthRequest request, ApiApplication apiRequest) {
		if (apiRequest.getParameters() != null) {
			for (String pairs : apiRequest.getParameters().split(";")) {
				String[] pair = pairs.split("=", 2);
				request.addQuerystringParameter(pair[0], pair[1]);
			}
		}
	}

}
