/*
 * Lowercases a name and turns each space into an underscore, so "Order Date" becomes "order_date".
 */
package com.quatalix.edp.profile.build;

public class BusinessNameBuilder {

	private static final String SPACE = " ";
	private static final String SEPARATOR = "_";

	public String build(String name) {
		String businessName = name.toLowerCase();
		businessName = businessName.replaceAll(SPACE, SEPARATOR);
		return businessName;
	}
	
}
