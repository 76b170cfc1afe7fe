package com.quatalix.edp.api.data.modal;

import java.sql.Blob;

import lombok.Getter;
import lombok.Setter;

/**
 * A file kept in datagov.data_store (its CSV content as a blob).
 */
@Getter
@Setter
public class FileDataSourceDto {

    private long id;
    private String name;
    private String type;
    private String originalFileName;
    private long contentLength;
    private String contentType;
    private Blob fileBlob;
}
