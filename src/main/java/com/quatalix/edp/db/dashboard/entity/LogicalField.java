/*
 * Maps one row of the LogicalField table, identified by a composite key of field value and
 * category code that lives in the nested embeddable, together with a description and a link to its
 * category. The outer accessors for fieldValue and categoryCode delegate to that key, so JSON sees
 * a flat object while JPA sees an embedded id. getId returns null because a row's identity is the
 * composite key, not a numeric id.
 */
package com.quatalix.edp.db.dashboard.entity;

import com.quatalix.edp.common.model.DbEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonBackReference;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

@Entity
@Table(name = "LogicalField")
@JsonAutoDetect
public class LogicalField implements DbEntity {

	@EmbeddedId
	private PrimaryKey key;
	
	@Column(name ="Description")
	private String description;

	/**
	 * The CategoryCode column is also part of the key, and the key is what writes it. Setting
	 * insertable and updatable to false makes this join read-only, so the column is not mapped for
	 * writing twice. The back reference marks this as the child side of the category's reference.
	 */
	@JsonBackReference
	@ManyToOne
	@JoinColumn(name = "CategoryCode", insertable = false, updatable = false)
	private LogicalCategory logicalCategory;

	/**
	 * Creating the key here lets the delegating setters run on a fresh instance, for example
	 * during JSON binding. After setKey(null), those accessors would throw.
	 */
	public LogicalField() {
		key = new PrimaryKey();
	}
	
	@Override
	public Long getId() {
		return null;
	}
	
	@JsonProperty("fieldValue")
	public String getFieldValue() {
		return key.getFieldValue();
	}

	@JsonSetter("fieldValue")
	public void setFieldValue(String fieldValue) { 
		key.setFieldValue(fieldValue);
	}

	@JsonProperty("categoryCode")
	public String getCategoryCode() {
		return key.getCategoryCode();
	}

	@JsonSetter("categoryCode")
	public void setCategoryCode(String code) {
		key.setCategoryCode(code);
	}
	
	@JsonProperty("description")
	public String getDescription() {
		return description;
	}
	
	@JsonSetter("description")
	public void setDescription(String description) {
		this.description = description;
	}
	
	@JsonProperty("logicalCategory")
	public LogicalCategory getLogicalCategory() {
		return logicalCategory;
	}
	
	@JsonSetter("logicalCategory")
	public void setLogicalCategory(LogicalCategory logicalCategory) {
		this.logicalCategory = logicalCategory;
	}
	
	@JsonIgnore
	public PrimaryKey getKey() {
		return key;
	}

	@JsonIgnore
	public void setKey(PrimaryKey key) {
		this.key = key;
	}

	@Embeddable
	@JsonAutoDetect
	public static class PrimaryKey implements Serializable  {

		private static final long serialVersionUID = -6076371967018483039L;

		@Column(name ="FieldValue")
		private String fieldValue;
		
		@Column(name ="CategoryCode")
		private String categoryCode;
		
		public String getFieldValue() {
			return fieldValue;
		}

		public void setFieldValue(String fieldValue) {
			this.fieldValue = fieldValue;
		}

		public String getCategoryCode() {
			return categoryCode;
		}

		public void setCategoryCode(String categoryCode) {
			this.categoryCode = categoryCode;
		}
	}
}
