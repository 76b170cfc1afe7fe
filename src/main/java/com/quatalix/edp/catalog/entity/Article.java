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
 * An article of the catalog wiki. Its JSON is also kept as the WIKI search entry.
 */
@Getter
@Setter
@Entity(name = "CatalogArticle")
@Table(name = "catalog_article")
public class Article {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String title;
	private String summary;
	@Lob
	private String content;
	private String status;
	private String createdBy;
	private String modifiedBy;
	private Date created;
	private Date modified;
}
