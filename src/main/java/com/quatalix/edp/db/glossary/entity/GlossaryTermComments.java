/*
 * JPA entity for glossary_term_comments rows, each tied to a term by id and carrying created and
 * modified dates.
 */
package com.quatalix.edp.db.glossary.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "glossary_term_comments")
public class GlossaryTermComments implements DbEntity {

	/**
	 * Generation left to the provider's default strategy.
	 */
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Primitive long: never null, and 0 when unset, so a missing term link cannot be told apart
	 * from term 0.
	 */
	private long termId;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getTermId() {
		return termId;
	}

	public void setTermId(long termId) {
		this.termId = termId;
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
