package com.quatalix.edp.streams.designer.model;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * The fields every versioned service design (and the cluster) carries: audit dates, version,
 * DRAFT/APPROVED status, the service id that ties the versions of one service together, the raw
 * uploaded properties, and the node's host and port.
 */
@MappedSuperclass
@Getter
@Setter
public class CommonField implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date created;
	private Date modified;
	private String createdBy;
	private Date lastApprovedDate;
	private Long version;
	private String status;
	private Long serviceId;
	private String comment;
	@Column(columnDefinition = "LONGTEXT")
	private String rawProperty;
	private String host;
	private Integer port;

	/** Extra settings put by the fill helpers; neither stored nor serialized. */
	@Transient
	@Getter(AccessLevel.NONE)
	@Setter(AccessLevel.NONE)
	private Map<String, String> properties = new LinkedHashMap<>();

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}
}
