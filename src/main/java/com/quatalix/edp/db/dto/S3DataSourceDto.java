package com.quatalix.edp.db.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * An S3 object to read: credentials and bucket; the key and parsing properties are the base's fileName and properties.
 */
@SuppressWarnings("serial")
@Getter
@Setter
public class S3DataSourceDto extends CentralDataSourceDto {

    private String accessKey;
    private String secretKey;
    private String bucket;
}
