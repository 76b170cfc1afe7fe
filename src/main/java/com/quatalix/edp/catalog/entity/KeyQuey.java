/*
 * Maps a row of catalog_key_query that ties a query, by queryId, to an article, with a name, a
 * description and audit fields.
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
 * A key query listed on a wiki article.
 */
@Getter
@Setter
@Entity(name = "CatalogKeyQuey")
@Table(name = "catalog_key_query")
public class KeyQuey {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * KeyQueyService lists an article's key queries by this plain Long column.
	 */
	private Long articleId;
	private Long queryId;
	private String name;
	private String description;
	private String createdBy;
	private String modifiedBy;
	private Date created;
	private Date modified;
}
