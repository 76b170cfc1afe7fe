/*
 * Immutable descriptor carrying the credentials, bucket and file name that the factories hand to
 * the S3 provider for one object.
 */
package com.quatalix.edp.streamfetch.model.impl;

import com.quatalix.edp.streamfetch.model.StreamSource;

public class S3StreamSource implements StreamSource {

    private final String accessKey;
    /**
     * The secret key is kept as a plain String field and returned unchanged by getSecretKey, so
     * anything holding this object can read it.
     */
    private final String secretKey;
    private final String bucket;
    private final String fileName;

    /**
     * All four values are stored as given with no checks, and the access key and secret key are
     * expected to be passed together.
     */
    public S3StreamSource(
            final String accessKey,
            final String secretKey,
            final String bucket,
            final String fileName
    ) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.bucket = bucket;
        this.fileName = fileName;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getBucket() {
        return bucket;
    }

    public String getFileName() {
        return fileName;
    }
}
