package com.quatalix.edp.api.data.modal;

import lombok.Getter;
import lombok.Setter;

/**
 * A schema version as the API returns it.
 */
@Getter
@Setter
public class SchemaDetail {

    private String name;
    private Integer schemaId;
    private Integer version;
    private String schemaDetail;
}
