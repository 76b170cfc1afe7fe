/*
 * Scribe OAuth 1.0a API class that OAuthType.OAUTH1 returns; each of its three endpoint and
 * authorization-URL methods throws UnsupportedOperationException when called.
 */
package com.quatalix.edp.io.model.api;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;

public class Api1 extends DefaultApi10a {
    public Api1() {
        super();
    }

    @Override
    public String getRequestTokenEndpoint() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getAccessTokenEndpoint() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getAuthorizationUrl(Token token) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
