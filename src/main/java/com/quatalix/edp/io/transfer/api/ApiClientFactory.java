/*
 * Maps an API type to an injected client: OAUTH returns the OAuthClient bean, and every other
 * value falls back to SimpleClient.
 */
package com.quatalix.edp.io.transfer.api;

import com.quatalix.edp.io.model.api.APIType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApiClientFactory {

	@Autowired
	private SimpleClient simpleClient;

	@Autowired
	private OAuthClient oAuthClient;

	public ApiClient getByType(APIType apiType) {
		// A null apiType throws NullPointerException here.
		switch (apiType) {
		case OAUTH:
			return oAuthClient;
		default:
			return simpleClient;
		}
	}

}
