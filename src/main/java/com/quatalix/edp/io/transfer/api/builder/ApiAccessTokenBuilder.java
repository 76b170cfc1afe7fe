/*
 * Turns a provider's stored token and secret into a Scribe Token. When a reference URL is set, it
 * first exchanges the stored token as a refresh token. It does this with a form POST over HTTPS,
 * parses the JSON reply and writes its access_token back into apiProvider. Later calls on the same
 * provider therefore send that stored value as refresh_token.
 */
package com.quatalix.edp.io.transfer.api.builder;

import com.quatalix.edp.io.model.api.ApiApplication;
import com.quatalix.edp.io.model.api.ApiProvider;
import com.quatalix.edp.io.transfer.api.ConnectionProvider;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.codehaus.jackson.map.ObjectMapper;
import org.scribe.model.Token;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApiAccessTokenBuilder {

	private static final String ACCESS_TOKEN_PARAMETER_NAME = "access_token";
	private ConnectionProvider connectionProvider;

	@Autowired
	public ApiAccessTokenBuilder(ConnectionProvider connectionProvider) {
		this.connectionProvider = connectionProvider;
	}

	public Token createAccessToken(ApiApplication apiApplication, ApiProvider apiProvider) throws IOException {
		checkAccessToken(apiApplication, apiProvider);
		// A null secret becomes an empty string; the token is passed as currently stored.
		return new Token(apiProvider.getToken(), apiProvider.getSecretToken() != null ? apiProvider.getSecretToken() : "");
	}

	private void checkAccessToken(ApiApplication apiApplication, ApiProvider apiProvider) throws IOException {
		// Without a reference URL no network call happens and the stored token is used unchanged.
		if (apiProvider.getReferenceUrl() != null) {
			apiProvider.setToken(requestAccessToken(apiApplication, apiProvider));
		}
	}

	@SuppressWarnings("unchecked")
	private String requestAccessToken(ApiApplication apiApplication, ApiProvider apiProvider) throws IOException {
		HttpsURLConnection con = connectionProvider.openSecureConnection(apiProvider.getReferenceUrl());
		
		// The method and doOutput must be set before getOutputStream connects, because a connected
		// HttpURLConnection rejects these changes.
		addRequestHeader(con);
		
		String urlParameters = buildParameters(apiApplication, apiProvider);

		// The body is written and closed before getInputStream, which reads the reply to this
		// POST.
		DataOutputStream wr = new DataOutputStream(con.getOutputStream());
		wr.writeBytes(urlParameters);
		wr.flush();
		wr.close();

		// The reply must be a JSON object; if it has no access_token entry, get returns null and
		// toString throws NullPointerException.
		HashMap<String, Object> result = new ObjectMapper().readValue(con.getInputStream(), HashMap.class);
		return result.get(ACCESS_TOKEN_PARAMETER_NAME).toString();
	}

	/**
	 * With app key "k", secret "s" and token "r" this yields
	 * "client_id=k&client_secret=s&refresh_token=r&grant_type=refresh_token".
	 */
	private String buildParameters(ApiApplication apiApplication, ApiProvider apiProvider) {
		StringBuilder prametersBuilder = new StringBuilder();
		prametersBuilder.append("client_id=").append(encode(apiProvider.getAppKey()));
		prametersBuilder.append("&");
		prametersBuilder.append("client_secret=").append(encode(apiProvider.getAppSecret()));
		prametersBuilder.append("&");
		prametersBuilder.append("refresh_token=").append(encode(apiProvider.getToken()));
		prametersBuilder.append("&");
		prametersBuilder.append("grant_type=refresh_token");
		return prametersBuilder.toString();
	}

	private static String encode(Object value) {
		try {
			// String.valueOf turns null into the text "null". UTF-8 is a charset every Java
			// platform must support, so the catch is not expected to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void addRequestHeader(HttpsURLConnection con) throws ProtocolException {
		con.setRequestMethod("POST");
		con.setRequestProperty("User-Agent", "Mozilla/5.0");
		con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
		con.setDoOutput(true);
	}

}
