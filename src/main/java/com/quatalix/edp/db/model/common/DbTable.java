package com.quatalix.edp.db.model.common;

import lombok.Getter;
import lombok.Setter;

/**
 * One table of an outside database, as listed by a DbCommon helper.
 */
@Getter
@Setter
public class DbTable {

    private String tableName;

    private String schemaName;
}
