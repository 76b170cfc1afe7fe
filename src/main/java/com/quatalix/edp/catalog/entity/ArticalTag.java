/*
 * Maps a row of catalog_artical_tag: a tag name tied to an article by articleId, with who created
 * and last changed it and when.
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
 * A tag put on a wiki article.
 */
@Getter
@Setter
@Entity(name = "CatalogArticalTag")
@Table(name = "catalog_artical_tag")
public class ArticalTag {

	/**
	 * The database assigns the id on insert, so it is null until the entity is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private Long articleId;
	private String name;
	private String createdBy;
	private String modifiedBy;
	private Date created;
	private Date modified;
}
