/*
 * JPA entity for content_extractor_rule: one rule text tied to an extractor by a numeric id, with
 * a generated id and timestamps.
 */
package com.quatalix.edp.db.datascience.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "content_extractor_rule")
public class ContentExtractorRule implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * A plain column, not a JPA relation, so no foreign key, cascade or join is managed for it;
	 * being primitive, it reads 0 when unset.
	 */
	private long extractorId;
	/**
	 * Rule text stored as given; nothing here parses it.
	 */
	private String rule;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getExtractorId() {
		return extractorId;
	}

	public void setExtractorId(long extractorId) {
		this.extractorId = extractorId;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

}
