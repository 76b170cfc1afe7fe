/*
 * Maps a row of catalog_key_report: a report's name, url and description listed on one article,
 * with audit fields.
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
 * A key report listed on a wiki article.
 */
@Getter
@Setter
@Entity(name = "CatalogKeyReport")
@Table(name = "catalog_key_report")
public class KeyReport {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * KeyReportService lists an article's key reports by this plain Long column.
	 */
	private Long articleId;
	private String name;
	private String url;
	private String description;
	private String createdBy;
	private String modifiedBy;
	private Date created;
	private Date modified;
}
