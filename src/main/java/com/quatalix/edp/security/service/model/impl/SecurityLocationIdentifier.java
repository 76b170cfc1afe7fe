/*
 * Carries the numeric id of one data location as a SecurityIdentifier; the setter lets an instance
 * be pointed at another location.
 */
package com.quatalix.edp.security.service.model.impl;

import com.quatalix.edp.security.service.model.SecurityIdentifier;

/**
 * Identifies the data location whose grants are checked.
 */
public class SecurityLocationIdentifier implements SecurityIdentifier {

	/**
	 * A primitive long, so it can never be null.
	 */
	private long locationId;

	public SecurityLocationIdentifier(long locationId) {
		this.locationId = locationId;
	}

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}
}
