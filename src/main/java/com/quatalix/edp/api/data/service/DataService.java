/*
 * Stateless class with only an empty public constructor and no members.
 */
package com.quatalix.edp.api.data.service;

public class DataService {


	public DataService() {
	}

	

	
}
