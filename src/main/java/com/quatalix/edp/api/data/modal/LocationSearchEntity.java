package com.quatalix.edp.api.data.modal;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One document of the search index "locations": a data location or a data store, as JSON text in
 * location or store, with its ids and audit values.
 */
@Getter
@Setter
public class LocationSearchEntity {

    private String id;
    private String location;
    private String store;
    private String wiki;
    private Long wikiId;
    private Long locationId;
    private Long storeId;
    private String type;
    private Date created;
    private Date modified;
    private String createdBy;
    private String modifiedBy;
}
