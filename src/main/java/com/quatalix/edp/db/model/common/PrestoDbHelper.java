package com.quatalix.edp.db.model.common;

/**
 * Presto: connects through the profile's url and lists tables with DbCommon's "show tables",
 * which Presto answers for the catalog and schema of the url.
 */
public class PrestoDbHelper extends DbCommon {

	@Override
	public void init() {

	}
}
