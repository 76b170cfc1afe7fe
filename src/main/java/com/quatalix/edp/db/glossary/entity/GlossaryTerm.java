/*
 * JPA entity for one term of a glossary, linked by glossary id, with a name and two dates;
 * accessors are hand-written.
 */
package com.quatalix.edp.db.glossary.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "glossary_term")
public class GlossaryTerm implements DbEntity {

	/**
	 * Default generation strategy, chosen by the JPA provider.
	 */
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Primitive long, so it defaults to 0 and can never be null; a term whose glossary is unset
	 * reads as glossary 0.
	 */
	private long glossaryId;
	private String name;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getGlossaryId() {
		return glossaryId;
	}

	public void setGlossaryId(long glossaryId) {
		this.glossaryId = glossaryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
