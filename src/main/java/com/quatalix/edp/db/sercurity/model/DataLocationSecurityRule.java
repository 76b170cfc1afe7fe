/*
 * JPA entity for data_location_security_rules; each rule row must carry a location id alongside
 * the inherited rule columns.
 */
package com.quatalix.edp.db.sercurity.model;

import com.quatalix.edp.common.model.DbEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "data_location_security_rules")
public class DataLocationSecurityRule extends DbSecurityRuleEntity implements DbEntity {
	
	@Column(name="location_id", nullable = false)
	private Long locationId;

	/**
	 * Distinct from the like-named enums in the other rule classes, despite holding the same four
	 * constants.
	 */
	public enum RuleType 
	{
		TIMED_ACCESS,
		LOCATION_ACCESS,
		LIMIT,
		VALUE_ACCESS
	};

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}
}
