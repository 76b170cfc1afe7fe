/*
 * Three content formats, stored by name in DataStore's format column.
 */
package com.quatalix.edp.db.model.data;

public enum DataStoreFormat {
	ZIP,
	ONE_FILE,
	JSON	
}
