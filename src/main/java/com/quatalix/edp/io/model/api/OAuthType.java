/*
 * Maps each OAuth version to the Scribe Api class used for it, and looks versions up by their
 * position in the declaration.
 */
package com.quatalix.edp.io.model.api;

import com.quatalix.edp.io.exception.NotFoundApiTypeException;

import org.scribe.builder.api.Api;

public enum OAuthType {
    OAUTH1 {
        @Override
        public Class<? extends Api> getApiClass() {
            return Api1.class;
        }
    },
    OAUTH2 {
        @Override
        public Class<? extends Api> getApiClass() {
            return Api2.class;
        }
    };

    public abstract Class<? extends Api> getApiClass();

    /**
     * The id is the constant's ordinal: 0 gives OAUTH1 and 1 gives OAUTH2, while anything outside
     * 0..1, such as -1 or 2, throws NotFoundApiTypeException carrying that id. Reordering the
     * constants changes which id means which version.
     */
    public static final OAuthType getOAuthTypeById(final int id) throws NotFoundApiTypeException {
        OAuthType[] oAuthTypes = OAuthType.values();
        if (id < 0 || id >= oAuthTypes.length) {
            throw new NotFoundApiTypeException(id);
        }

        return oAuthTypes[id];
    }
}
