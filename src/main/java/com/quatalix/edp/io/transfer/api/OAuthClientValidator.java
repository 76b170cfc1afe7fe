package com.quatalix.edp.io.transfer.api;

import com.quatalix.edp.io.model.api.ApiProvider;

import org.scribe.utils.Preconditions;
import org.springframework.stereotype.Component;

@Component
public class OAuthClientValidator {

	public void validate(ApiProvider apiRequest) {
		validateKeys(apiRequest);
	}

	/**
	 * Only null is rejected; an empty key or secret passes.
	 */
	private void validateKeys(ApiProvider apiRequest) {
		Preconditions.checkNotNull(apiRequest.getAppKey(), "App key cannot be null");
		Preconditions.checkNotNull(apiRequest.getAppSecret(), "App secret cannot be null");
	}

}
