/*
 * Rejects an API provider whose app key or app secret is null.
 */
package com.quatalix.edp.io.transfer.api;

import com.quatalix.edp.io.model.api.ApiProvider;

import org.scribe.utils.Preconditions;
import org.springframework.stereotype.Component;

@Component
public class OAuthClientValidator {

	public void validate(ApiProvider apiProvider) {
		validateKeys(apiProvider);
	}

	/**
	 * Only null is rejected; an empty key or secret passes.
	 */
	private void validateKeys(ApiProvider apiProvider) {
		// The key is checked before the secret, so when both are null the message names the key.
		Preconditions.checkNotNull(apiProvider.getAppKey(), "App key cannot be null");
		Preconditions.checkNotNull(apiProvider.getAppSecret(), "App secret cannot be null");
	}

}
