/*
 * Helper that takes all behavior from DbCommon and replaces init with a method that does nothing.
 */
package com.quatalix.edp.db.model.common;

public class DbHelper extends DbCommon {

	@Override
	public void init() {

	}

}
