/*
 * JAXB-bound settings for an API provider, filled from XML by ApiProviderPropertiesParser and
 * wrapped by ApiProvider. Field access means the private fields and their element names drive the
 * mapping, so the getoAuthType and setoAuthType spelling has no effect on the XML.
 */
package com.quatalix.edp.io.model.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType
public class ApiProviderProperties {

    @XmlElement(name = "reference_url")
    private String referenceUrl;

    @XmlElement(name = "callback")
    private String callback;

    /**
     * Holds an OAuthType constant name, OAUTH1 or OAUTH2, which in turn selects the Scribe Api
     * class.
     */
    @XmlElement(name = "oAuth_version")
    private OAuthType oAuthType;

    /**
     * Holds an APIType constant name, OAUTH or SIMPLE.
     */
    @XmlElement(name = "api_type")
    private APIType apiType;

    @XmlElement(name = "token")
    private String token;

    @XmlElement(name = "token_sec")
    private String secretToken;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public OAuthType getoAuthType() {
        return oAuthType;
    }

    public void setoAuthType(OAuthType oAuthType) {
        this.oAuthType = oAuthType;
    }

    public APIType getApiType() {
        return apiType;
    }

    public void setApiType(APIType apiType) {
        this.apiType = apiType;
    }

    public String getReferenceUrl() {
        return referenceUrl;
    }

    public void setReferenceUrl(String referenceUrl) {
        this.referenceUrl = referenceUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }
}
