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
	 * Package-private so a ServiceBuilder can be supplied directly.
	 */
	ApiServiceBuilder(ServiceBuilder serviceBuilder) {
		this.serviceBuilder = serviceBuilder;
	}

	/**
	 * The OAuth type selects the scribe API class. The callback is set only when one is present.
	 */
	public OAuthService createService(ApiProvider apiRequest) {
		ServiceBuilder sb = serviceBuilder.provider(apiRequest.getOAuthType().getApiClass()).apiKey(apiRequest.getAppKey());
		sb = sb.apiSecret(apiRequest.getAppSecret());
		if (apiRequest.getCallback() != null) {
			sb = sb.callback(apiRequest.getCallback());
		}
		return sb.build();
	}

}
