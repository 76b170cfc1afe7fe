package com.quatalix.edp.query.patcher;

import com.quatalix.edp.query.dto.JsonQuery;

/**
 * The type Query patcher.
 */
public interface QueryPatcher {
    /**
     * Is patch require boolean.
     *
     * @param dialect   the dialect
     * @param jsonQuery the json query
     * @return the boolean
     */
    boolean isPatchRequire(String dialect, JsonQuery jsonQuery);
    /**
     * Patch json query.
     *
     * @param schemaName the schema name
     * @param tableName  the table name
     * @param jsonQuery  the json query
     * @return the json query
     */
    JsonQuery patch(String schemaName, String tableName, JsonQuery jsonQuery);
}
