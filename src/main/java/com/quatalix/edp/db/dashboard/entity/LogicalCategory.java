/*
 * JPA entity for a LogicalCategory row whose LogicalField list is fetched eagerly, so loading a
 * category also loads all its fields and the list stays readable after the session closes.
 */
package com.quatalix.edp.db.dashboard.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A category of logical fields, keyed by its code; LogicalField rows join it on CategoryCode.
 */
@Entity
@Table(name = "LogicalCategory")
public class LogicalCategory {

	/**
	 * Primary key assigned by the caller, since no generator is declared.
	 */
	@Id
	@Column(name = "CategoryCode")
	private String categoryCode;

	@Column(name = "Description")
	private String description;

	// Serialised without each field's link back to this category.
	@JsonIgnoreProperties("logicalCategory")
	@OneToMany(mappedBy = "logicalCategory", fetch = FetchType.EAGER)
	private List<LogicalField> logicalFields;

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<LogicalField> getLogicalFields() {
		return logicalFields;
	}

	/**
	 * This is the inverse side of the mapping, so changes to this list are not written; the link
	 * is stored on each LogicalField.
	 */
	public void setLogicalFields(List<LogicalField> logicalFields) {
		this.logicalFields = logicalFields;
	}
}
