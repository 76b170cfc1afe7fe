/*
 * Helper that keeps all of DbCommon's behavior and makes init do nothing.
 */
package com.quatalix.edp.db.model.common;

public class MSSqlHelper extends DbCommon {

	@Override
	public void init() {

	}
}
