package com.quatalix.edp.query.model;

import com.quatalix.edp.common.util.StringUtils;
import com.querydsl.sql.RelationalPathBase;

public class RelationalPathAlias extends RelationalPathBase<String> {
    private String definedAlias;
    public RelationalPathAlias(String schemaName, String tableName, String currentAlias, String defaultAlias) {
        // there should be current alias either current alias(as) or default alias(table)
        super(String.class, !StringUtils.isEmpty(currentAlias) ? currentAlias : defaultAlias, schemaName, tableName);
        // here is passed if it was used currentAlias or not
        this.definedAlias = currentAlias;
    }
    /**
     * Returns the alias exactly as passed: null or empty when the default alias named the path.
     * getMetadata().getElement() holds the name actually in use.
     */
    public String getDefinedAlias() {
        return definedAlias;
    }
    public void setDefinedAlias(String definedAlias) {
        this.definedAlias = definedAlias;
    }
}
