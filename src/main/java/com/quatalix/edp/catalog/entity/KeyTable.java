/*
 * Maps a row of catalog_key_table that lists a data store, identified by dataStoreId with
 * dataLocationId, on one article, with audit fields.
 */
package com.quatalix.edp.catalog.entity;

import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A key table (data store) listed on a wiki article.
 */
@Getter
@Setter
@Entity(name = "CatalogKeyTable")
@Table(name = "catalog_key_table")
public class KeyTable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long articleId;
	/**
	 * This id pairs with dataLocationId, the same pair by which Filter and JoinQuery are looked
	 * up.
	 */
	private Long dataStoreId;
	private Long dataLocationId;
	private String name;
	private String description;
	private String createdBy;
	private String modifiedBy;
	private Date created;
	private Date modified;
}
