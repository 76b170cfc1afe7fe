package com.quatalix.edp.api.data.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * A schema version as the Schema Registry answers GET /subjects/{name}/versions/{version}.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class SchemaMapper {

    private String subject;
    private Integer id;
    private Integer version;
    private String schema;
}
