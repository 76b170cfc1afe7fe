package com.quatalix.edp.query.serializer;

import com.quatalix.edp.common.util.StringUtils;
import com.querydsl.core.JoinExpression;
import com.querydsl.sql.Configuration;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.SQLSerializer;
import com.querydsl.sql.SchemaAndTable;

/**
 * A serializer that writes a table with its schema when the table has one, and without a schema (and without
 * the dot) when its schema is empty, as the WITH tables of the pivot query have.
 */
public class SchemaFixSQLSerializer extends SQLSerializer {

    public SchemaFixSQLSerializer(Configuration configuration) {
        super(configuration);
    }

    @Override
    protected void handleJoinTarget(JoinExpression je) {
        if (je.getTarget() instanceof RelationalPath && templates.isSupportsAlias()) {
            RelationalPath<?> pe = (RelationalPath<?>) je.getTarget();
            if (pe.getMetadata().getParent() == null && !withAliases.contains(pe)) {
                SchemaAndTable schemaAndTable = getSchemaAndTable(pe);
                boolean withSchema = !StringUtils.isEmpty(schemaAndTable.getSchema());
                if (withSchema) {
                    appendSchemaName(schemaAndTable.getSchema());
                    append(".");
                }
                appendTableName(schemaAndTable.getTable(), withSchema);
                append(templates.getTableAlias());
                inJoin = true;
                handle(je.getTarget());
                inJoin = false;
                return;
            }
        }
        super.handleJoinTarget(je);
    }
}
