/*
 * Combines a persisted DataLocation with XML-parsed ApiProviderProperties into one provider view.
 * Name, REST URL, app key and app secret live on the DataLocation as its name, url, access_key and
 * secret_key; token, secret token, reference URL, callback, OAuth type and API type live on the
 * properties. Each accessor delegates to exactly one of the two objects, and setters change them
 * in place.
 */
package com.quatalix.edp.io.model.api;

import com.quatalix.edp.db.model.data.DataLocation;

public class ApiProvider {

    /**
     * Both collaborators must be non-null; a null one shows up as a NullPointerException on the
     * first accessor that uses it.
     */
    private final DataLocation dataLocation;
    private final ApiProviderProperties properties;

    public ApiProvider(DataLocation dataLocation, ApiProviderProperties properties) {
        this.dataLocation = dataLocation;
        this.properties = properties;
    }

    public String getToken() {
        return properties.getToken();
    }

    public void setToken(String token) {
        properties.setToken(token);
    }

    public String getSecretToken() {
        return properties.getSecretToken();
    }

    public void setSecretToken(String token) {
        properties.setSecretToken(token);
    }

    public String getName() {
        return dataLocation.getName();
    }

    public void setName(String name) {
        dataLocation.setName(name);
    }

    public String getRestUrl() {
        return dataLocation.getUrl();
    }

    public void setRestUrl(String restUrl) {
        dataLocation.setUrl(restUrl);
    }

    public String getReferenceUrl() {
        return properties.getReferenceUrl();
    }

    public void setReferenceUrl(String referenceUrl) {
        properties.setReferenceUrl(referenceUrl);
    }

    /**
     * Delegates to the lower-case-o getter of the properties class, which holds the oAuth_version
     * element.
     */
    public OAuthType getOAuthType() {
        return properties.getoAuthType();
    }

    public void setOAuthType(OAuthType oAuthType) {
        properties.setoAuthType(oAuthType);
    }

    public String getAppKey() {
        return dataLocation.getAccess_key();
    }

    public void setAppKey(String appKey) {
        dataLocation.setAccess_key(appKey);
    }

    public String getAppSecret() {
        return dataLocation.getSecret_key();
    }

    public void setAppSecret(String appSecret) {
        dataLocation.setSecret_key(appSecret);
    }

    public String getCallback() {
        return properties.getCallback();
    }

    public void setCallback(String callback) {
        properties.setCallback(callback);
    }

    /**
     * The API type has no setter here; set it on ApiProviderProperties.
     */
    public APIType getApiType() {
        return properties.getApiType();
    }
}
