/*
 * Builds a Scribe OAuthService from provider settings: the OAuth type's API class, the app key and
 * secret, and a callback when one is set.
 */
package com.quatalix.edp.io.transfer.api.builder;

import com.quatalix.edp.io.model.api.ApiProvider;

import org.scribe.builder.ServiceBuilder;
import org.scribe.oauth.OAuthService;
import org.springframework.stereotype.Component;

@Component
public class ApiServiceBuilder {

	private ServiceBuilder serviceBuilder;

	public ApiServiceBuilder() {
		this(new ServiceBuilder());
	}

	/**
	 * Package-private constructor accepting a supplied ServiceBuilder in place of the default one.
	 */
	ApiServiceBuilder(ServiceBuilder serviceBuilder) {
		this.serviceBuilder = serviceBuilder;
	}

	public OAuthService createService(ApiProvider apiProvider) {
		// The same ServiceBuilder held in the field is used for every call rather than a new one
		// per provider.
		ServiceBuilder sb = serviceBuilder.provider(apiProvider.getOAuthType().getApiClass()).apiKey(apiProvider.getAppKey());
		sb = sb.apiSecret(apiProvider.getAppSecret());
		if (apiProvider.getCallback() != null) {
			sb = sb.callback(apiProvider.getCallback());
		}
		return sb.build();
	}

}
