/*
 * Maps a row of catalog_contributore recording a user, by userId and userName, and that user's
 * role on one article, with audit fields.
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
 * A user who contributed to a wiki article.
 */
@Getter
@Setter
@Entity(name = "CatalogContributore")
@Table(name = "catalog_contributore")
public class Contributore {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * ContributoreService lists an article's contributors by this plain Long column.
	 */
	private Long articleId;
	private Long userId;
	private String userName;
	private String role;
	private String createdBy;
	private String modifiedBy;
	private Date created;
	private Date modified;
}
