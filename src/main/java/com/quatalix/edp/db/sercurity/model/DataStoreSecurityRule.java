/*
 * JPA entity for data_store_security_rules, tying each rule to a required store id on top of the
 * inherited rule columns.
 */
package com.quatalix.edp.db.sercurity.model;

import com.quatalix.edp.common.model.DbEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "data_store_security_rules")
public class DataStoreSecurityRule extends DbSecurityRuleEntity implements DbEntity {
	
	@Column(name="store_id", nullable = false)
	private Long storeId;
	

	/**
	 * Its own RuleType, separate from the field and location rule enums even though the constants
	 * match.
	 */
	public enum RuleType 
	{
		TIMED_ACCESS,
		LOCATION_ACCESS,
		LIMIT,
		VALUE_ACCESS
	};

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}
	
	
}
