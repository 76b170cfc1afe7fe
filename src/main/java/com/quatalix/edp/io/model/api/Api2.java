/*
 * Scribe OAuth 2.0 API class that OAuthType.OAUTH2 returns; both its access-token endpoint and
 * authorization-URL methods throw UnsupportedOperationException when called.
 */
package com.quatalix.edp.io.model.api;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;

public class Api2 extends DefaultApi20 {
    @Override
    public String getAccessTokenEndpoint() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig config) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
