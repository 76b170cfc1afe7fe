/*
 * Maps a row of catalog_children linking a parent article (articleId) to a child article
 * (childArticleId) under a display name, with audit fields.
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
 * A child entry of a wiki article, pointing at another article.
 */
@Getter
@Setter
@Entity(name = "CatalogChildren")
@Table(name = "catalog_children")
public class Children {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * Both ids are plain Long columns. ChildrenService finds a parent's rows by this one.
	 */
	private Long articleId;
	private Long childArticleId;
	private String name;
	private String createdBy;
	private String modifiedBy;
	private Date created;
	private Date modified;
}
