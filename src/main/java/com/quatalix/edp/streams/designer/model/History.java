package com.quatalix.edp.streams.designer.model;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/** One stored version of a service, with its generated .properties text. */
@Getter
@Setter
public class History {
	private Long serviceId;
	private Long version;
	private String status;
	private String comment;
	private String createdBy;
	private Date created;
	private Date modified;
	private Date lastApprovedDate;
	private String properties;
}
