/*
 * Database helper whose connect does nothing, so the inherited connection field keeps whatever
 * value it already held.
 */
package com.quatalix.edp.db.model.common;

public class AwsHiveDbHelper extends DbCommon {
	@Override
	public void connect() {

	}
}
