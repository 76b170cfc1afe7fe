/*
 * Maps a row of catalog_filter: a named filter text kept for one data store within one data
 * location, with audit fields.
 */
package com.quatalix.edp.catalog.entity;

import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A saved filter condition on one data store of one data location.
 */
@Getter
@Setter
@Entity(name = "CatalogFilter")
@Table(name = "catalog_filter")
public class Filter {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * FilterService finds filters by this id together with dataLocationId, so both must be set for
	 * a filter to be found.
	 */
	private Long datastoreId;
	private Long dataLocationId;
	private String name;
	@Lob
	private String filterText;
	private String createdBy;
	private String modifiedBy;
	private Date created;
	private Date modified;
}
