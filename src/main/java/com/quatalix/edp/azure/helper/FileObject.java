package com.quatalix.edp.azure.helper;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One blob of an Azure container, as a remote store is listed.
 */
@Getter
@Setter
public class FileObject {

    private String name;
    private Date created;
    private Date lastProfiled;
    private Long size;
}
