/*
 * JPA entity for data_store_field_security_rules, adding a required field id to the inherited rule
 * columns.
 */
package com.quatalix.edp.db.sercurity.model;

import com.quatalix.edp.common.model.DbEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "data_store_field_security_rules")
public class DataFieldSecurityRule extends DbSecurityRuleEntity implements DbEntity {
	
	@Column(name="field_id", nullable = false)
	private Long fieldId;

	/**
	 * Holds the same four constants as the other rule classes' RuleType but is a distinct type, so
	 * the values are not interchangeable.
	 */
	public enum RuleType 
	{
		TIMED_ACCESS,
		LOCATION_ACCESS,
		LIMIT,
		VALUE_ACCESS
	};

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

}
