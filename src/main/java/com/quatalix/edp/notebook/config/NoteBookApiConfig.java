package com.quatalix.edp.notebook.config;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Class NoteBookApiConfig.
 */
@Configuration
public class NoteBookApiConfig {

	/**
	 * Web socket client.
	 *
	 * @return the web socket client
	 */
	@Bean
	public WebSocketClient webSocketClient() {
		// Neither client is started in this method. The same WebSocketClient bean is shared across
		// the context.
		HttpClient httpClient = new HttpClient();
		return new WebSocketClient(httpClient);
	}

}
