/*
 * Looks up a DataSourceEnum constant from a name string.
 */
package com.quatalix.edp.db.model.common;

public enum DataSourceEnum {

	DATA;

	/**
	 * Compares each constant name ignoring case, so "data" returns DATA; a null or unmatched name
	 * returns null.
	 */
	public static DataSourceEnum getdataSourceEnum(final String dataSourceName) {
		DataSourceEnum dataSource = null;
		for (final DataSourceEnum dataSourceEnum : DataSourceEnum.values()) {
			if (dataSourceEnum.toString().equalsIgnoreCase(dataSourceName)) {
				dataSource = dataSourceEnum;
			}
		}
		return dataSource;
	}
}
