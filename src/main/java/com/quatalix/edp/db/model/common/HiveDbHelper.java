/*
 * Adds nothing, so it uses DbCommon's connect, queries, "show tables" listing and printing init.
 */
package com.quatalix.edp.db.model.common;

public class HiveDbHelper extends DbCommon {
}
