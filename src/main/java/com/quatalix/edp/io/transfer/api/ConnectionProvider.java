/*
 * Opens a connection for a URL string and casts it to HttpsURLConnection, so only https URLs pass
 * the cast.
 */
package com.quatalix.edp.io.transfer.api;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.stereotype.Component;

@Component
public class ConnectionProvider {

	public HttpsURLConnection openSecureConnection(String url) throws IOException {
		return (HttpsURLConnection) new URL(url).openConnection();
	}

}
