/*
 * SQL Server helper that keeps DbCommon's connection and queries and makes init do nothing.
 */
package com.quatalix.edp.db.model.common;

public class DbSqlServer extends DbCommon {

	@Override
	public void init() {

	}
}
