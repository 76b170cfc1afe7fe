/*
 * Static helpers used when converting JSON queries. They find the main table's alias among join
 * and union entries, build table keys, and parse typed string values into Java objects.
 */
package com.quatalix.edp.query.utils;

import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.query.dto.JsonJoin;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.dto.JsonUnion;
import com.quatalix.edp.query.model.RelationalPathAlias;

import org.apache.commons.lang.math.NumberUtils;

public final class ConversionUtils {

	private ConversionUtils() {
	}

	public static final String DEFAULT_MAIN_TABLE_ALIAS = "t";

	public static final String DEFAULT_JOIN_TABLE_ALIAS = "jt";

	public static final String DEFAULT_UNION_TABLE_ALIAS = "ut";

	/**
	 * The table is matched by its key, "schema.table" or just the table name. The first join whose
	 * first or second side matches supplies that side's alias. Example: schema "s", table "a" and
	 * a join with schema1 "s", table1 "a", as1 "x" give alias "x".
	 */
	public static RelationalPathAlias getMainTable(String schemaName, String tableName, JsonQuery jsonQuery) {
		String tableAlias = null;
		String tableKey = getTableKey(schemaName, tableName, null);
		if (jsonQuery.getJoin() != null) {
		    for(JsonJoin join: jsonQuery.getJoin()) {
			    if (tableKey.equals(getTableKey(join.getSchema1(), join.getTable1(), null))) {
				    tableAlias = join.getAs1();
				    break;
			    } else if (tableKey.equals(getTableKey(join.getSchema2(), join.getTable2(), null))) {
				    tableAlias = join.getAs2();
				    break;
			    }
			}
		}
		// a matching union alias takes precedence over a join alias
		if (jsonQuery.getUnion() != null) {
			for(JsonUnion union: jsonQuery.getUnion()) {
				if (tableKey.equals(getTableKey(union.getSchema(), union.getTable(), null))) {
					tableAlias = union.getAs();
					break;
				}
			}
		}

		// The alias may still be null here, in which case "t" is passed along as the fallback.
		return new RelationalPathAlias(schemaName, tableName, tableAlias, DEFAULT_MAIN_TABLE_ALIAS);
	}

	/**
	 * A non-empty alias wins outright. Otherwise the key is schema and table joined by a dot, or
	 * just the table when the schema is empty. Example: ("s", "orders", null) gives "s.orders" and
	 * (null, "orders", null) gives "orders".
	 */
	public static String getTableKey(String schema, String tableName, String tableAlias) {
		if (!StringUtils.isEmpty(tableAlias)) {
			return tableAlias;
		}
		return !StringUtils.isEmpty(schema) ?
			new StringBuilder(schema).append('.').append(tableName).toString()
			: tableName;
	}

	/**
	 * Returns null when the type or value is null, or when the type is not listed. Numeric types
	 * that fail to parse give 0 instead of throwing, so ("integer", "abc") gives 0.
	 */
	public static Object stringToObject(String type, String value) {
        if (value == null || type == null) {
            return null;
        }

        switch (type) {
            case "string":
                return value;
            case "boolean":
                // Only "true", in any letter case, gives true. Every other string gives false.
                return Boolean.parseBoolean(value);
            case "integer":
                return NumberUtils.toInt(value, 0);
            case "long":
                return NumberUtils.toLong(value, 0);
            case "float":
                return NumberUtils.toFloat(value, 0);
            case "double":
                return NumberUtils.toDouble(value, 0);
            case "date":
            case "datetime":
            case "time":
                // Dates and times are expected as numeric long values. A formatted date string
                // fails to parse and gives 0.
                return NumberUtils.toLong(value, 0);
            default:
                break;
        }

        return null;
	}
}
