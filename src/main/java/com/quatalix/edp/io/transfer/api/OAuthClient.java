/*
 * Fetches data from an OAuth-protected API with the Scribe library. The provider is validated, a
 * service is built from its settings and an access token is obtained, which may involve a token
 * refresh call that overwrites the provider's stored token. A request is then built, signed with
 * that token, given an Accept header and, for OAuth 2, a Bearer header. It is sent, and the body
 * is returned as an in-memory stream.
 */
package com.quatalix.edp.io.transfer.api;

import com.quatalix.edp.io.model.api.ApiApplication;
import com.quatalix.edp.io.model.api.ApiProvider;
import com.quatalix.edp.io.model.api.OAuthType;
import com.quatalix.edp.io.transfer.api.builder.ApiAccessTokenBuilder;
import com.quatalix.edp.io.transfer.api.builder.ApiOAuthRequestBuilder;
import com.quatalix.edp.io.transfer.api.builder.ApiServiceBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.text.MessageFormat;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OAuthClient implements ApiClient {

	private static final String REQUEST_AUTHORIZATION_HEADER_NAME = "Authorization";
	/**
	 * MessageFormat fills {0} with the token, so the token "abc" gives "Bearer abc".
	 */
	private static final String REQUEST_AUTHORIZATION_HEADER_VALUE_PATTERN = "Bearer {0}";
	private static final String REQUEST_ACCEPT_HEADER_NAME = "Accept";
	private static final String REQUEST_ACCEPT_HEADER_VALUE = "*/*";

	@Autowired
	private ApiServiceBuilder apiServiceBuilder;

	@Autowired
	private OAuthClientValidator apiClientValidator;

	@Autowired
	private ApiAccessTokenBuilder apiAccessTokenBuilder;

	@Autowired
	private ApiOAuthRequestBuilder apiOAuthRequestBuilder;

	public OAuthClient() {}

	/**
	 * Package-private constructor that takes the collaborators directly instead of relying on
	 * field injection.
	 */
	OAuthClient(ApiServiceBuilder apiServiceBuilder, OAuthClientValidator apiClientValidator,
			ApiAccessTokenBuilder apiAccessTokenBuilder, ApiOAuthRequestBuilder apiOAuthRequestBuilder) {
		this.apiServiceBuilder = apiServiceBuilder;
		this.apiClientValidator = apiClientValidator;
		this.apiAccessTokenBuilder = apiAccessTokenBuilder;
		this.apiOAuthRequestBuilder = apiOAuthRequestBuilder;
	}

	@Override
	public InputStream receive(ApiApplication apiApplication, ApiProvider apiProvider) throws MalformedURLException, URISyntaxException, IOException {
		// Runs before any builder, so if validation throws, no service is built and no HTTP call
		// is made.
		apiClientValidator.validate(apiProvider);
		OAuthService service = apiServiceBuilder.createService(apiProvider);
		// When the provider has a reference URL, this performs an HTTPS POST and stores the new
		// token on apiProvider.
		Token accessToken = apiAccessTokenBuilder.createAccessToken(apiApplication, apiProvider);
		OAuthRequest request = apiOAuthRequestBuilder.createOAuthRequest(apiApplication, apiProvider);
		// Signing runs before the extra headers are added, so the Accept and Bearer headers are
		// set on top of whatever the service applied.
		service.signRequest(accessToken, request);
		request.addHeader(REQUEST_ACCEPT_HEADER_NAME, REQUEST_ACCEPT_HEADER_VALUE);
		setOAuthRequestAuthorizationToken(request, apiProvider, accessToken);
		Response response = request.send();
		System.out.println(response.getBody());
		// The whole body is held in memory, and getBytes encodes it with the platform default
		// charset.
		return new ByteArrayInputStream(response.getBody().getBytes());
	}

	private void setOAuthRequestAuthorizationToken(OAuthRequest request, ApiProvider apiProvider, Token accessToken) {
		// Only OAUTH2 providers get the explicit Bearer header; other OAuth types depend on
		// signRequest alone.
		if (apiProvider.getOAuthType() == OAuthType.OAUTH2) {
			request.addHeader(REQUEST_AUTHORIZATION_HEADER_NAME,
					MessageFormat.format(REQUEST_AUTHORIZATION_HEADER_VALUE_PATTERN, accessToken.getToken()));
		}
	}

}
