/*
 * Turns a JsonQuery description into one SQL string using Querydsl. convertToQuery picks one of
 * four shapes: pivot, union, column-to-row transpose or a plain select. Each shape builds SQLQuery
 * objects from shared helpers. A table map keyed by ConversionUtils.getTableKey resolves every
 * field, filter and join reference. JsonField categories become select expressions, and nested
 * JsonOperation trees become expressions through type-specific ExpressionManagers. Joins are built
 * as ad hoc ForeignKeys. Grouping is implicit: an aggregate anywhere in a field's function tree
 * makes every other field a GROUP BY key.
 */
package com.quatalix.edp.query.converter.impl;

import com.google.common.collect.ImmutableList;
import com.quatalix.edp.common.model.JsonTable;
import static com.quatalix.edp.common.util.StringUtils.isEmpty;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.converter.JsonToQueryConverter;
import com.quatalix.edp.query.dto.JsonField;
import com.quatalix.edp.query.dto.JsonFilter;
import com.quatalix.edp.query.dto.JsonJoin;
import com.quatalix.edp.query.dto.JsonJoinField;
import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.dto.JsonUnion;
import com.quatalix.edp.query.manager.ExpressionManager;
import com.quatalix.edp.query.manager.impl.BooleanExpressionManager;
import com.quatalix.edp.query.manager.impl.CoalesceExpressionManager;
import com.quatalix.edp.query.manager.impl.ConstantExpressionManager;
import com.quatalix.edp.query.manager.impl.DateExpressionManager;
import com.quatalix.edp.query.manager.impl.DateTimeExpressionManager;
import com.quatalix.edp.query.manager.impl.NumberExpressionManager;
import com.quatalix.edp.query.manager.impl.StringExpressionManager;
import com.quatalix.edp.query.manager.impl.TimeExpressionManager;
import com.quatalix.edp.query.model.Operation;
import com.quatalix.edp.query.model.RelationalPathAlias;
import com.quatalix.edp.query.serializer.SchemaFixSQLSerializer;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.quatalix.edp.query.utils.ConversionUtils;
import com.querydsl.core.types.Constant;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.ExpressionUtils;
import com.querydsl.core.types.Order;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.SubQueryExpression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.CaseBuilder;
import com.querydsl.core.types.dsl.Coalesce;
import com.querydsl.core.types.dsl.DateExpression;
import com.querydsl.core.types.dsl.DateTimeExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.StringExpression;
import com.querydsl.core.types.dsl.TimeExpression;
import com.querydsl.sql.Configuration;
import com.querydsl.sql.ForeignKey;
import com.querydsl.sql.SQLCommonQuery;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.SQLSerializer;
import com.querydsl.sql.SQLTemplates;
import com.querydsl.sql.Union;
import com.querydsl.sql.types.Null;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instance fields are set only by the constructor, so each conversion builds its own Configuration
 * and table map and keeps no state between calls.
 */
public class JsonToSqlConverter implements JsonToQueryConverter {

    /**
     * Aggregate names that hasGroupFunction matches in lower case. A field whose function tree
     * contains one of them is left out of GROUP BY, and it causes every other field to be grouped.
     */
    private static final Set<String> GROUP_FUNCTIONS = new HashSet<>(Arrays.asList("avg", "sum", "count", "max", "min"));

    /**
     * Dialect templates wrapped in a fresh Configuration on every convertToQuery call.
     */
    private SQLTemplates databaseTemplate;
    /**
     * Default schema and table name, passed with each query to ConversionUtils.getMainTable to
     * resolve the main table.
     */
    private String schemaName;
    private String tableName;

    public JsonToSqlConverter(SQLTemplates databaseTemplate, String schemaName, String tableName) {
        this.databaseTemplate = databaseTemplate;
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    /**
     * Dispatch follows a fixed precedence: non-empty measures (pivot), then union, then
     * transposeColumns, otherwise a basic select. For example, a query with both measures and a
     * union list is converted as a pivot, and its union entries only add tables to the table map.
     */
    @Override
    public String convertToQuery(JsonQuery jsonQuery) throws JsonToQueryException {
        // Literals are enabled so constants and filter values are written inline into the returned
        // SQL text. A plain String result has no way to carry bind parameters.
        Configuration configuration = new Configuration(databaseTemplate);
        configuration.setUseLiterals(true);
        // The table map is built once, before dispatch. It holds the main table plus every join
        // and union table, and every shape resolves its table references through it.
        RelationalPathAlias mainTable = ConversionUtils.getMainTable(schemaName, tableName, jsonQuery);
        Map<String, RelationalPathAlias> tables = getTablesMap(mainTable, jsonQuery);
        if (jsonQuery.getMeasures() != null && !jsonQuery.getMeasures().isEmpty()) {
            return getPivotSqlQuery(configuration, mainTable, tables, jsonQuery);
        } else if (jsonQuery.getUnion() != null && !jsonQuery.getUnion().isEmpty()) {
            return getUnionSqlQuery(configuration, tables, jsonQuery);
        } else if (jsonQuery.getTransposeColumns() != null && !jsonQuery.getTransposeColumns().isEmpty()) {
            return getC2RTransposeSqlQuery(configuration, mainTable, tables, jsonQuery);
        } else {
            return getBasicSqlQuery(configuration, mainTable, tables, jsonQuery);
        }
    }

    /**
     * Pivot conversion. Without totals, only the grouped row-by-column query is rendered. With
     * totals, three WITH entries are rendered: s1 is the grouped cells, s2 is s1 re-aggregated per
     * column combination, and s3 is s1 re-aggregated per row combination. The final select reads
     * s1 joined to s2 on the column fields and to s3 on the row fields, so every cell row also
     * carries its column and row aggregates.
     */
    @SuppressWarnings("unchecked")
    private String getPivotSqlQuery(Configuration configuration, RelationalPathAlias mainTable,
            Map<String, RelationalPathAlias> tables, JsonQuery jsonQuery) throws JsonToQueryException {
        // getPivotMainQuery validates columns, rows, measures and type first, so a missing section
        // fails here before any SQL is built.
        JsonQuery mainPivotQuery = getPivotMainQuery(jsonQuery);
        // This path keeps the ascending row and column orders that getPivotMainQuery sets when
        // totals are off.
        if (!jsonQuery.isIncludeTotals()) {
            return getBasicSqlQuery(configuration, mainTable, tables, mainPivotQuery);
        }
        // These names become the WITH entry names. s2 and s3 select from s1, so s1 must be
        // declared before them.
        String mainAlias = "s1";
        String columnsAlias = "s2";
        String rowsAlias = "s3";
        RelationalPathAlias pivotMainTable = null;
        Map<String, RelationalPathAlias> pivotTables = new HashMap<>();
        // Each WITH entry is addressed as a pseudo table whose table name is the entry name. It is
        // registered in pivotTables under its table key, and the map holds three entries, so
        // getTable's single-entry shortcut never applies to it.
        for (String alias : new String[] {mainAlias, columnsAlias, rowsAlias}) {
            RelationalPathAlias pivotTable = new RelationalPathAlias("", alias, null, "t" + alias);
            pivotTables.put(ConversionUtils.getTableKey(pivotTable.getSchemaName(),
                                                        pivotTable.getTableName(),
                                                        pivotTable.getDefinedAlias()),
                            pivotTable);
            if (mainAlias.equals(alias)) {
                pivotMainTable = pivotTable;
            }
        }

        // LinkedHashMap keeps the insertion order s1, s2, s3, and that order becomes the order of
        // the WITH entries.
        Map<String, JsonQuery> pivotQueries = new LinkedHashMap<String, JsonQuery>();
        pivotQueries.put(mainAlias, mainPivotQuery);
        pivotQueries.put(columnsAlias, getPivotColumsQuery(pivotMainTable, jsonQuery));
        pivotQueries.put(rowsAlias, getPivotRowsQuery(pivotMainTable, jsonQuery));

        // Only this outer query gets the custom serializer. The inherited useLiterals flag is
        // handed to it so inline literals still apply with the replaced serializer.
        SQLQuery<?> sqlQuery = new SQLQuery<SQLQuery<?>>(configuration) {
            protected SQLSerializer createSerializer() {
                SQLSerializer serializer = new SchemaFixSQLSerializer(this.configuration);
                serializer.setUseLiterals(useLiterals);
                return serializer;
            }
        };

        // Each pass builds one WITH subquery. s1 resolves references through the request's table
        // map and reads the real main table. s2 and s3 resolve through pivotTables and read s1.
        for (Map.Entry<String, JsonQuery> pivotQueriesEntry : pivotQueries.entrySet()) {
            String alias = pivotQueriesEntry.getKey();
            JsonQuery pivotQuery = pivotQueriesEntry.getValue();
            SQLQuery<?> pivotSubQuery = new SQLQuery<>();
            List<Expression<?>> selects = getSelects(mainAlias.equals(alias) ? tables : pivotTables, pivotQuery.getFields());
            pivotSubQuery = pivotSubQuery.from(mainAlias.equals(alias) ? mainTable : pivotMainTable);
            pivotSubQuery = (SQLQuery<?>) applyJoinTables(pivotSubQuery, mainAlias.equals(alias) ? mainTable : pivotMainTable,
                                            mainAlias.equals(alias) ? tables : pivotTables, pivotQuery.getJoin());
            List<Predicate> filters = getFilters(mainAlias.equals(alias) ? tables : pivotTables, pivotQuery.getFilters());
            if (filters != null && filters.size() > 0) {
                pivotSubQuery = pivotSubQuery.where(filters.toArray(new Predicate[filters.size()]));
            }
            // In this path every pivot field's order is "", which getOrders ignores, so none of
            // the three subqueries is ordered. Ordering is applied once, in the final select.
            List<OrderSpecifier<?>> orders = getOrders(mainAlias.equals(alias) ? tables : pivotTables, pivotQuery.getFields());
            if (!orders.isEmpty()) {
                pivotSubQuery = pivotSubQuery.orderBy(orders.toArray(new OrderSpecifier[orders.size()]));
            }
            // The measure aggregate makes getGroups group s1 by rows and columns, s2 by columns
            // only, and s3 by rows only. This happens only when the query type is one of
            // GROUP_FUNCTIONS; any other type produces no GROUP BY.
            List<Expression<?>> groups = getGroups(mainAlias.equals(alias) ? tables : pivotTables, pivotQuery.getFields());
            if (!groups.isEmpty()) {
                pivotSubQuery = pivotSubQuery.groupBy(groups.toArray(new Expression[groups.size()]));
            }

            // Registers the subquery under the alias as a WITH entry. select is applied here
            // because it turns the builder into the subquery expression that with() takes.
            sqlQuery.with(ExpressionUtils.path(Object.class, pivotQueriesEntry.getKey()),
                        pivotSubQuery.select(selects.toArray(new Expression[selects.size()])));
        }

        // The outer select reads s1 by the names s1 produced. Row and column fields keep their own
        // names, and measures carry their 'as' alias, which equals the measure name.
        List<Expression<?>> selects = new ArrayList<>();
        for (String row : jsonQuery.getRows()) {
            selects.add(getFieldPath(pivotMainTable, row, "string"));
        }
        for (String column : jsonQuery.getColumns()) {
            selects.add(getFieldPath(pivotMainTable, column, "string"));
        }
        for (String measure : jsonQuery.getMeasures()) {
            selects.add(getFieldPath(pivotMainTable, measure, "double"));
        }
        // Column aggregates come from s2 under an alias with the prefix 'columns'. For example,
        // measure amount gives columnsamount. Row aggregates below get the prefix 'rows', so the
        // three copies of each measure keep distinct names.
        RelationalPathAlias columnsTable = pivotTables.get(columnsAlias);
        for (String measure : jsonQuery.getMeasures()) {
            selects.add(Expressions.as(getFieldPath(columnsTable, measure, "double"), "columns" + measure));
        }
        RelationalPathAlias rowsTable = pivotTables.get(rowsAlias);
        for (String measure : jsonQuery.getMeasures()) {
            selects.add(Expressions.as(getFieldPath(rowsTable, measure, "double"), "rows" + measure));
        }

        // Everything hangs off s1. s2 and s3 are attached only through the key joins that follow.
        sqlQuery = sqlQuery.from(pivotMainTable);

        // The ForeignKey is built on the fly: its local columns are s1's column fields and its
        // foreign column names are the same names. The ON clause therefore equates s1.c with s2.c
        // for every column field c, which matches each cell to its column aggregate.
        ImmutableList.Builder<String> columnsKeysBuilder = new ImmutableList.Builder<String>();
        ImmutableList.Builder<Path<?>> columnsPathsBuilder = new ImmutableList.Builder<Path<?>>();
        for (String column : jsonQuery.getColumns()) {
            columnsKeysBuilder.add(column);
            columnsPathsBuilder.add((Path<?>)Expressions.comparablePath(Comparable.class, pivotMainTable, column));
        }
        ForeignKey columnsForeignKey = new ForeignKey<>(pivotMainTable,
                                                        columnsPathsBuilder.build(),
                                                        columnsKeysBuilder.build());
        sqlQuery = sqlQuery.join(columnsForeignKey, columnsTable);

        // Same construction for the row fields, joining every cell to the s3 row of its row
        // combination.
        ImmutableList.Builder<String> rowsKeysBuilder = new ImmutableList.Builder<String>();
        ImmutableList.Builder<Path<?>> rowsPathsBuilder = new ImmutableList.Builder<Path<?>>();
        for (String row : jsonQuery.getRows()) {
            rowsKeysBuilder.add(row);
            rowsPathsBuilder.add((Path<?>)Expressions.comparablePath(Comparable.class, pivotMainTable, row));
        }
        ForeignKey rowsForeignKey = new ForeignKey<>(pivotMainTable,
                                                     rowsPathsBuilder.build(),
                                                     rowsKeysBuilder.build());
        sqlQuery = sqlQuery.join(rowsForeignKey, rowsTable);

        // Rows first, then columns, all ascending. Cells of one row stay together, and the columns
        // follow a stable order inside it.
        List<OrderSpecifier<?>> orders = new ArrayList<>();
        for (String row : jsonQuery.getRows()) {
            orders.add(new OrderSpecifier(Order.ASC, getFieldPath(pivotMainTable, row, "string")));
        }
        for (String column : jsonQuery.getColumns()) {
            orders.add(new OrderSpecifier(Order.ASC, getFieldPath(pivotMainTable, column, "string")));
        }
        sqlQuery = sqlQuery.orderBy(orders.toArray(new OrderSpecifier[orders.size()]));

        // getSQL yields the SQL text together with its bindings; only the text is returned, since
        // literals are already inline.
        return sqlQuery.select(selects.toArray(new Expression[selects.size()])).getSQL().getSQL();
    }

    /**
     * Builds one subquery per union table and combines them with UNION when distinct is set,
     * otherwise with UNION ALL. Field orders are applied to the combined result, not to the
     * individual parts.
     */
    private String getUnionSqlQuery(Configuration configuration, Map<String, RelationalPathAlias> tables,
            JsonQuery jsonQuery) throws JsonToQueryException {
        @SuppressWarnings("rawtypes")
        SQLQuery sqlQuery = new SQLQuery(configuration);

        List<SubQueryExpression<?>> unionSubQueries = getUnionSubQueries(tables, jsonQuery);
        @SuppressWarnings({ "rawtypes", "unchecked" })
        Union union;
        if (jsonQuery.isDistinct()) {
            union = sqlQuery.union(unionSubQueries);
        } else {
            union = sqlQuery.unionAll(unionSubQueries);
        }
        // Orders are resolved against the whole table map from the request's fields. They must
        // therefore name columns that the combined result exposes.
        List<OrderSpecifier<?>> orders = getOrders(tables, jsonQuery.getFields());
        if (!orders.isEmpty()) {
            union = union.orderBy(orders.toArray(new OrderSpecifier[orders.size()]));
        }
        return union.toString();
    }

    /**
     * Plain select: distinct, optional row-to-column transpose, select list, main table plus
     * joins, filters, order, grouping, offset and limit. Querydsl stores each clause in the query
     * metadata, so the order of these builder calls does not change the clause order of the
     * rendered SQL.
     */
    private String getBasicSqlQuery(Configuration configuration, RelationalPathAlias mainTable,
            Map<String, RelationalPathAlias> tables, JsonQuery jsonQuery) throws JsonToQueryException {
        SQLQuery<?> sqlQuery = new SQLQuery(configuration);
        if (jsonQuery.isDistinct()) {
            sqlQuery = sqlQuery.distinct();
        }

        // Row-to-column transpose runs only when both transposeColumn and transposeValueColumn are
        // non-empty. The rewritten fields then drive select, order and grouping alike. Their sum
        // aggregates therefore make every untransposed field a GROUP BY key.
        List<JsonField> fields = jsonQuery.getFields();
        if (!isEmpty(jsonQuery.getTransposeColumn()) && !isEmpty(jsonQuery.getTransposeValueColumn())) {
            fields = getR2CTransposedFields(mainTable, jsonQuery.getTransposeColumn(),
                                            jsonQuery.getTransposeValueColumn(), fields);
        }
        // getSelects throws for a null or empty field list, so a basic query without fields fails
        // here.
        List<Expression<?>> selects = getSelects(tables, fields);
        sqlQuery = sqlQuery.from(mainTable);
        sqlQuery = (SQLQuery<?>) applyJoinTables(sqlQuery, mainTable, tables, jsonQuery.getJoin());

        // getFilters returns null, not an empty list, when there is nothing to filter, hence the
        // null check. Several predicates passed to where are combined with AND.
        List<Predicate> filters = getFilters(tables, jsonQuery.getFilters());
        if (filters != null && filters.size() > 0) {
            sqlQuery = sqlQuery.where(filters.toArray(new Predicate[filters.size()]));
        }
        // Orders and groups use the same, possibly transposed, field list as the select. A derived
        // transpose column can therefore also be sorted on.
        List<OrderSpecifier<?>> orders = getOrders(tables, fields);
        if (!orders.isEmpty()) {
            sqlQuery = sqlQuery.orderBy(orders.toArray(new OrderSpecifier[orders.size()]));
        }
        List<Expression<?>> groups = getGroups(tables, fields);
        if (!groups.isEmpty()) {
            sqlQuery = sqlQuery.groupBy(groups.toArray(new Expression[groups.size()]));
        }

        // A null offset or limit leaves that clause out. Non-null values are passed through as
        // given.
        if (jsonQuery.getOffset() != null) {
            sqlQuery = sqlQuery.offset(jsonQuery.getOffset());
        }

        if (jsonQuery.getLimit() != null) {
            sqlQuery = sqlQuery.limit(jsonQuery.getLimit());
        }

        return sqlQuery.select(selects.toArray(new Expression[selects.size()])).getSQL().getSQL();
    }

    /**
     * Column-to-row transpose: one subquery per transpose column, always combined with distinct
     * UNION, unlike getUnionSqlQuery. Identical rows coming from different columns collapse into
     * one row.
     */
    private String getC2RTransposeSqlQuery(Configuration configuration, RelationalPathAlias mainTable,
            Map<String, RelationalPathAlias> tables, JsonQuery jsonQuery) throws JsonToQueryException {
        @SuppressWarnings("rawtypes")
        SQLQuery sqlQuery = new SQLQuery(configuration);

        List<SubQueryExpression<?>> unionSubQueries =
                    getC2RTransposedSubQueries(mainTable, tables, jsonQuery);
        @SuppressWarnings({ "rawtypes", "unchecked" })
        Union union = sqlQuery.union(unionSubQueries);
        // Orders are resolved from the request's original fields, not from the per-column copies
        // built in getC2RTransposedSubQueries.
        List<OrderSpecifier<?>> orders = getOrders(tables, jsonQuery.getFields());
        if (!orders.isEmpty()) {
            union = union.orderBy(orders.toArray(new OrderSpecifier[orders.size()]));
        }
        return union.toString();
    }

    /**
     * Builds the grouped pivot query. Rows, then columns, become string fields. Each measure
     * becomes a derived field round(coalesce(<type>(measure), 0), 2) aliased to the measure name.
     * For example, type sum and measure amount give round(coalesce(sum(amount), 0), 2) AS amount.
     * A measure field has no name, so the function tree supplies its own operand.
     */
    private JsonQuery getPivotMainQuery(JsonQuery jsonQuery) throws JsonToQueryException {
        if (jsonQuery.getColumns() == null || jsonQuery.getColumns().isEmpty()) {
            throw new JsonToQueryException("The json query columns are required for pivot scenario");
        }
        if (jsonQuery.getRows() == null || jsonQuery.getRows().isEmpty()) {
            throw new JsonToQueryException("The json query rows are required for pivot scenario");
        }
        if (jsonQuery.getMeasures() == null || jsonQuery.getMeasures().isEmpty()) {
            throw new JsonToQueryException("The json query measures are required for pivot scenario");
        }
        if (isEmpty(jsonQuery.getType())) {
            throw new JsonToQueryException("The json query type is required for pivot scenario");
        }

        JsonQuery pivotQuery = new JsonQuery();
        List<JsonField> privotFields = new ArrayList<>();
        for (String row : jsonQuery.getRows()) {
            JsonField rowField = new JsonField();
            rowField.setName(row);
            rowField.setType("string");
            rowField.setCategory("field");
            // Rows and columns are sorted ascending only when totals are off. With totals the
            // order is "", which getOrders skips, and the final pivot select sorts instead.
            rowField.setOrder(jsonQuery.isIncludeTotals() ? "" : "asc");
            privotFields.add(rowField);
        }
        for (String column : jsonQuery.getColumns()) {
            JsonField columnField = new JsonField();
            columnField.setName(column);
            columnField.setType("string");
            columnField.setCategory("field");
            columnField.setOrder(jsonQuery.isIncludeTotals() ? "" : "asc");
            privotFields.add(columnField);
        }
        for (String measure : jsonQuery.getMeasures()) {
            JsonField measureField = new JsonField();
            measureField.setType("double");
            measureField.setCategory("derived");
            measureField.setAs(measure);
            measureField.setFunctionFields(Collections.singletonList(
                        JsonOperation.createFunction("round",
                            JsonOperation.createFunction("coalesce",
                                JsonOperation.createFunction(jsonQuery.getType(),
                                    JsonOperation.createField(jsonQuery.getSchema(),
                                                              jsonQuery.getTable(),
                                                              "double", measure)),
                            JsonOperation.createConst("double", "0")),
                            JsonOperation.createConst("integer", "2"))));
            privotFields.add(measureField);
        }
        pivotQuery.setFields(privotFields);
        // Only the filters are carried over from the request; the new query's other settings are
        // left as constructed.
        pivotQuery.setFilters(jsonQuery.getFilters());
        return pivotQuery;
    }

    /**
     * Builds the s3 query over s1. Row fields, plus each measure re-aggregated with the request's
     * type from s1's measure column, which s1 named after the measure. For example: select row,
     * round(coalesce(sum(s1.amount), 0), 2) AS amount from s1 group by row. It is only called when
     * totals are on, so row orders are always "".
     */
    private JsonQuery getPivotRowsQuery(RelationalPathAlias mainPivotTable, JsonQuery jsonQuery) throws JsonToQueryException {
        if (jsonQuery.getRows() == null || jsonQuery.getRows().isEmpty()) {
            throw new JsonToQueryException("The json query rows are required for pivot scenario");
        }
        if (jsonQuery.getMeasures() == null || jsonQuery.getMeasures().isEmpty()) {
            throw new JsonToQueryException("The json query measures are required for pivot scenario");
        }
        if (isEmpty(jsonQuery.getType())) {
            throw new JsonToQueryException("The json query type is required for pivot scenario");
        }

        JsonQuery pivotQuery = new JsonQuery();
        List<JsonField> pivotFields = new ArrayList<>();
        for (String row : jsonQuery.getRows()) {
            JsonField rowField = new JsonField();
            // Schema and table come from the s1 pseudo table, so getTable resolves these fields
            // through pivotTables.
            rowField.setSchema(mainPivotTable.getSchemaName());
            rowField.setTable(mainPivotTable.getTableName());
            rowField.setName(row);
            rowField.setType("string");
            rowField.setCategory("field");
            rowField.setOrder(jsonQuery.isIncludeTotals() ? "" : "asc");
            pivotFields.add(rowField);
        }
        for (String measure : jsonQuery.getMeasures()) {
            JsonField measureField = new JsonField();
            measureField.setSchema(mainPivotTable.getSchemaName());
            measureField.setTable(mainPivotTable.getTableName());
            measureField.setType("double");
            measureField.setCategory("derived");
            measureField.setAs(measure);
            measureField.setFunctionFields(Collections.singletonList(
                    JsonOperation.createFunction("round",
                            JsonOperation.createFunction("coalesce",
                        JsonOperation.createFunction(jsonQuery.getType(),
                            JsonOperation.createField(mainPivotTable.getSchemaName(),
                                                      mainPivotTable.getTableName(),
                                                      "double", measure)),
                                JsonOperation.createConst("double", "0")),
                                    JsonOperation.createConst("integer", "2"))));
            pivotFields.add(measureField);
        }
        pivotQuery.setFields(pivotFields);
        return pivotQuery;
    }

    /**
     * Builds the s2 query over s1 the same way as getPivotRowsQuery, but keyed by the column
     * fields. Each row of s2 holds one column combination with its measures re-aggregated across
     * all rows.
     */
    private JsonQuery getPivotColumsQuery(RelationalPathAlias mainPivotTable, JsonQuery jsonQuery) throws JsonToQueryException {
        if (jsonQuery.getColumns() == null || jsonQuery.getColumns().isEmpty()) {
            throw new JsonToQueryException("The json query columns are required for pivot scenario");
        }
        if (jsonQuery.getMeasures() == null || jsonQuery.getMeasures().isEmpty()) {
            throw new JsonToQueryException("The json query measures are required for pivot scenario");
        }
        if (isEmpty(jsonQuery.getType())) {
            throw new JsonToQueryException("The json query type is required for pivot scenario");
        }

        JsonQuery pivotQuery = new JsonQuery();
        List<JsonField> pivotFields = new ArrayList<>();
        for (String column : jsonQuery.getColumns()) {
            JsonField columnField = new JsonField();
            columnField.setSchema(mainPivotTable.getSchemaName());
            columnField.setTable(mainPivotTable.getTableName());
            columnField.setName(column);
            columnField.setType("string");
            columnField.setCategory("field");
            columnField.setOrder(jsonQuery.isIncludeTotals() ? "" : "asc");
            pivotFields.add(columnField);
        }
        for (String measure : jsonQuery.getMeasures()) {
            JsonField measureField = new JsonField();
            measureField.setSchema(mainPivotTable.getSchemaName());
            measureField.setTable(mainPivotTable.getTableName());
            measureField.setType("double");
            measureField.setCategory("derived");
            measureField.setAs(measure);
            measureField.setFunctionFields(Collections.singletonList(
                    JsonOperation.createFunction("round",
                        JsonOperation.createFunction("coalesce",
                            JsonOperation.createFunction(jsonQuery.getType(),
                                    JsonOperation.createField(mainPivotTable.getSchemaName(),
                                            mainPivotTable.getTableName(),
                                            "double", measure)),
                        JsonOperation.createConst("double", "0")),
                        JsonOperation.createConst("integer", "2"))));
            pivotFields.add(measureField);
        }
        pivotQuery.setFields(pivotFields);
        return pivotQuery;
    }

    /**
     * Merges the join and union maps. Both start with the main table under the same key, so it
     * appears once and first. When a union key was already added from a join, the entry keeps its
     * position but the union's RelationalPathAlias object replaces the value.
     */
    private Map<String, RelationalPathAlias> getTablesMap(RelationalPathAlias mainTable,
                                            JsonQuery jsonQuery) throws JsonToQueryException{
        Map<String, RelationalPathAlias> tablesMap = new LinkedHashMap<>();
        tablesMap.putAll(getTablesMapByJoins(mainTable, jsonQuery.getJoin()));
        tablesMap.putAll(getTablesMapByUnions(mainTable, jsonQuery.getUnion()));
        return tablesMap;
    }

    /**
     * Registers each join side whose key (schema, table, 'as') is not yet present, so a table
     * named in several joins is created once. The result is also used to find the tables a union
     * part or transpose subquery reaches through its joins.
     */
    private Map<String, RelationalPathAlias> getTablesMapByJoins(RelationalPathAlias mainTable,
            List<JsonJoin> joins) throws JsonToQueryException {
        Map<String, RelationalPathAlias> tablesMap = new LinkedHashMap<>();
        tablesMap.put(ConversionUtils.getTableKey(mainTable.getSchemaName(),
                                                  mainTable.getTableName(),
                                                  mainTable.getDefinedAlias()),
                      mainTable);
        if (joins == null) {
            return tablesMap;
        }
        // The counter is appended to ConversionUtils.DEFAULT_JOIN_TABLE_ALIAS for each new table.
        // It advances only when the new table's defined alias is empty. For example, with main
        // table m and joins m-b, b-c and no 'as' values, b gets suffix 1 and c gets 2, while m is
        // already present.
        int joinIndex = 1;
        for (JsonJoin join : joins) {
            if (isEmpty(join.getTable1())) {
                throw new JsonToQueryException("The join 'table1' is a required parameter");
            }
            if (isEmpty(join.getTable2())) {
                throw new JsonToQueryException("The join 'table2' is a required parameter");
            }
            String tableKey1 = ConversionUtils.getTableKey(join.getSchema1(), join.getTable1(), join.getAs1());
            if (!tablesMap.containsKey(tableKey1)) {
                RelationalPathAlias table = new RelationalPathAlias(join.getSchema1(), join.getTable1(),
                                                          join.getAs1(), ConversionUtils.DEFAULT_JOIN_TABLE_ALIAS + joinIndex);
                if (isEmpty(table.getDefinedAlias())) {
                    joinIndex++;
                }
                tablesMap.put(tableKey1, table);
            }
            String tableKey2 = ConversionUtils.getTableKey(join.getSchema2(), join.getTable2(), join.getAs2());
            if (!tablesMap.containsKey(tableKey2)) {
                RelationalPathAlias table = new RelationalPathAlias(join.getSchema2(), join.getTable2(),
                                                          join.getAs2(), ConversionUtils.DEFAULT_JOIN_TABLE_ALIAS + joinIndex);
                if (isEmpty(table.getDefinedAlias())) {
                    joinIndex++;
                }
                tablesMap.put(tableKey2, table);
            }
        }
        return tablesMap;
    }

    /**
     * Same registration as getTablesMapByJoins for union tables, using
     * ConversionUtils.DEFAULT_UNION_TABLE_ALIAS and a separate counter that starts at 1. It
     * advances only when the new table's defined alias is empty.
     */
    private Map<String, RelationalPathAlias> getTablesMapByUnions(RelationalPathAlias mainTable,
            List<JsonUnion> unions) throws JsonToQueryException {
        Map<String, RelationalPathAlias> tablesMap = new LinkedHashMap<>();
        tablesMap.put(ConversionUtils.getTableKey(mainTable.getSchemaName(),
                                                  mainTable.getTableName(),
                                                  mainTable.getDefinedAlias()),
                      mainTable);
        if (unions == null) {
            return tablesMap;
        }
        int unionIndex = 1;
        for (JsonUnion union : unions) {
            if (isEmpty(union.getTable())) {
                throw new JsonToQueryException("The union 'table' is a required parameter");
            }
            String tableKey = ConversionUtils.getTableKey(union.getSchema(), union.getTable(), union.getAs());
            if (!tablesMap.containsKey(tableKey)) {
                RelationalPathAlias table = new RelationalPathAlias(union.getSchema(), union.getTable(),
                                                           union.getAs(), ConversionUtils.DEFAULT_UNION_TABLE_ALIAS + unionIndex);
                if (isEmpty(table.getDefinedAlias())) {
                    unionIndex++;
                }
                tablesMap.put(tableKey, table);
            }
        }
        return tablesMap;
    }

    /**
     * Builds one subquery per union table. Each part selects the fields whose table key matches
     * it, plus the fields of every table joined directly to it. It reads from that table, applies
     * the joins reachable from it without entering another union part, keeps only filters on its
     * own tables, and groups when an aggregate is present.
     */
    private List<SubQueryExpression<?>> getUnionSubQueries(Map<String, RelationalPathAlias> tables,
            JsonQuery jsonQuery) throws JsonToQueryException {
        // LinkedHashMap keeps the union parts in request order, which is the order of the parts in
        // the rendered UNION.
        Map<String, List<JsonField>> unionMap = new LinkedHashMap<>();
        for (JsonUnion union : jsonQuery.getUnion()) {
            if (isEmpty(union.getTable())) {
                throw new JsonToQueryException("The union 'table' is a required parameter");
            }
            if (!unionMap.containsKey(union.getTable())) {
                String tableKey = ConversionUtils.getTableKey(union.getSchema(), union.getTable(), union.getAs());
                unionMap.put(tableKey, getTableFields(tableKey, jsonQuery.getFields()));
            }
        }
        // Fields follow joins one step only. A join touching a union table adds the fields of the
        // table on its other side, so those columns appear in that part's select.
        if (jsonQuery.getJoin() != null) {
            for (JsonJoin join : jsonQuery.getJoin()) {
                if (isEmpty(join.getTable1())) {
                    throw new JsonToQueryException("The union 'table1' is a required parameter");
                }
                if (isEmpty(join.getTable2())) {
                    throw new JsonToQueryException("The union 'table2' is a required parameter");
                }
                String tableKey1 = ConversionUtils.getTableKey(join.getSchema1(), join.getTable1(), join.getAs1());
                String tableKey2 = ConversionUtils.getTableKey(join.getSchema2(), join.getTable2(), join.getAs2());
                if (unionMap.containsKey(tableKey1)) {
                    List<JsonField> unionFields = unionMap.get(tableKey1);
                    unionFields.addAll(getTableFields(tableKey2, jsonQuery.getFields()));
                }
                if (unionMap.containsKey(tableKey2)) {
                    List<JsonField> unionFields = unionMap.get(tableKey2);
                    unionFields.addAll(getTableFields(tableKey1, jsonQuery.getFields()));
                }
            }
        }

        // selectsList and sqlSubQueries are filled in the same loop, so index i of each refers to
        // the same union part. select is attached only after the padding below, which is why the
        // two lists are kept apart.
        List<List<Expression<?>>> selectsList = new ArrayList<>(unionMap.size());
        List<SQLQuery<?>> sqlSubQueries = new ArrayList<>(unionMap.size());
        for (Map.Entry<String, List<JsonField>> unionMapEntry : unionMap.entrySet()) {
            SQLQuery<?> sqlSubQuery = new SQLQuery<>();
            String mainTableKey = unionMapEntry.getKey();
            RelationalPathAlias mainTable = tables.get(mainTableKey);
            List<JsonField> subQueryFields = unionMapEntry.getValue();
            selectsList.add(getSelects(tables, subQueryFields));
            sqlSubQuery = sqlSubQuery.from(mainTable);
            List<JsonJoin> subQueryJoins = getTableJoins(mainTableKey, jsonQuery.getJoin(), unionMap.keySet());
            sqlSubQuery = (SQLQuery<?>) applyJoinTables(sqlSubQuery, mainTable, tables, subQueryJoins);

            // A filter applies to this part only when its table key matches the part's main table
            // or a table brought in by the part's joins. Filters on tables of other parts are left
            // out.
            Map<String, RelationalPathAlias> subQueryTables = getTablesMapByJoins(mainTable, subQueryJoins);
            List<JsonFilter> subQueryFilters = new ArrayList<>();
            for (RelationalPathAlias table : subQueryTables.values()) {
                String tableKey = ConversionUtils.getTableKey(table.getSchemaName(), table.getTableName(), table.getDefinedAlias());
                subQueryFilters.addAll(getTableFilters(tableKey, jsonQuery.getFilters()));
            }
            List<Predicate> filters = getFilters(tables, subQueryFilters);
            if (filters != null && filters.size() > 0) {
                sqlSubQuery = sqlSubQuery.where(filters.toArray(new Predicate[filters.size()]));
            }
            // Grouping is decided per part from that part's own fields, so one part can be grouped
            // while another is not.
            List<Expression<?>> groups = getGroups(tables, subQueryFields);
            if (!groups.isEmpty()) {
                sqlSubQuery = sqlSubQuery.groupBy(groups.toArray(new Expression[groups.size()]));
            }
            sqlSubQueries.add(sqlSubQuery);
        }

        // pad the shorter selects with nulls so every union part has the same column count
        int maxSelectFields = 0;
        for (List<Expression<?>> selects : selectsList) {
            maxSelectFields = Math.max(maxSelectFields, selects.size());
        }
        for (List<Expression<?>> selects : selectsList) {
            while (selects.size() < maxSelectFields) {
                selects.add(Expressions.nullExpression());
            }
        }

        // Padded NULL columns sit after the part's own columns. For example, parts with 3 and 2
        // selects give the second part a NULL as its third column.
        List<SubQueryExpression<?>> unionSubQueries = new ArrayList<>(unionMap.size());
        for (int i = 0; i < selectsList.size(); i++) {
            List<Expression<?>> selects = selectsList.get(i);
            unionSubQueries.add(sqlSubQueries.get(i).select(selects.toArray(new Expression[selects.size()])));
        }
        return unionSubQueries;
    }

    /**
     * For each transpose column, builds a field list in which a 'transpose' field becomes a string
     * constant holding the column name and a 'transposevalue' field becomes that column's value.
     * Both keep the original field name as alias. For example, columns q1 and q2 with fields
     * quarter (transpose) and value give select 'q1' AS quarter, t.q1 AS value, and likewise for
     * q2.
     */
    private List<SubQueryExpression<?>> getC2RTransposedSubQueries(RelationalPathAlias mainTable,
            Map<String, RelationalPathAlias> tables, JsonQuery jsonQuery) throws JsonToQueryException {
        // HashMap keyed by column name: the parts follow hash order rather than request order, and
        // a repeated column name ends up as a single part.
        Map<String, List<JsonField>> unionMap = new HashMap<>();
        for (String transposeColumn : jsonQuery.getTransposeColumns()) {
            List<JsonField> unionList = new ArrayList<>();
            unionMap.put(transposeColumn, unionList);
            for (JsonField field : jsonQuery.getFields()) {
                if ("transpose".equals(field.getCategory()) || "transposevalue".equals(field.getCategory())) {
                    JsonField transposeField = new JsonField();
                    transposeField.setSchema(field.getSchema());
                    transposeField.setTable(field.getTable());
                    transposeField.setName(transposeColumn);
                    // The value field keeps its declared type, while the label is always a string
                    // constant.
                    transposeField.setCategory("transpose".equals(field.getCategory())? "const" : "field");
                    transposeField.setType("transpose".equals(field.getCategory())? "string" : field.getType());
                    transposeField.setAs(field.getName());
                    transposeField.setOrder(field.getOrder());
                    transposeField.setGroup(field.getGroup());
                    transposeField.setFunctionFields(field.getFunctionFields());

                    unionList.add(transposeField);
                } else {
                    // Other fields are shared unchanged by every part, so each part repeats them
                    // next to its own label and value.
                    unionList.add(field);
                }
            }
        }
        List<SubQueryExpression<?>> unionSubQueries = new ArrayList<>(unionMap.size());
        for (Map.Entry<String, List<JsonField>> unionMapEntry : unionMap.entrySet()) {
            SQLQuery<?> sqlSubQuery = new SQLQuery<>();
            // Every part reads the main table. Its key is only used to collect the joins reachable
            // from it, and the empty union key set means no join is excluded.
            String mainTableKey = ConversionUtils.getTableKey(mainTable.getSchemaName(),
                                                              mainTable.getTableName(),
                                                              mainTable.getDefinedAlias());
            List<JsonField> subQueryFields = unionMapEntry.getValue();
            List<Expression<?>> selects = getSelects(tables, subQueryFields);

            sqlSubQuery = sqlSubQuery.from(mainTable);
            List<JsonJoin> subQueryJoins = getTableJoins(mainTableKey, jsonQuery.getJoin(), Collections.<String>emptySet());
            sqlSubQuery = (SQLQuery<?>) applyJoinTables(sqlSubQuery, mainTable, tables, subQueryJoins);

            Map<String, RelationalPathAlias> subQueryTables = getTablesMapByJoins(mainTable, subQueryJoins);
            List<JsonFilter> subQueryFilters = new ArrayList<>();
            for (RelationalPathAlias table : subQueryTables.values()) {
                String tableKey = ConversionUtils.getTableKey(table.getSchemaName(), table.getTableName(), table.getDefinedAlias());
                subQueryFilters.addAll(getTableFilters(tableKey, jsonQuery.getFilters()));
            }
            List<Predicate> filters = getFilters(tables, subQueryFilters);
            if (filters != null && filters.size() > 0) {
                sqlSubQuery = sqlSubQuery.where(filters.toArray(new Predicate[filters.size()]));
            }
            List<Expression<?>> groups = getGroups(tables, subQueryFields);
            if (!groups.isEmpty()) {
                sqlSubQuery = sqlSubQuery.groupBy(groups.toArray(new Expression[groups.size()]));
            }
            unionSubQueries.add(sqlSubQuery.select(selects.toArray(new Expression[selects.size()])));
        }
        return unionSubQueries;
    }

    /**
     * Replaces each 'transpose' field with a derived column. Its base expression is
     * transposeColumn, read as a string, because getFieldExpression builds a path from the derived
     * field's name. The 'eq' function compares that base with the field's name. For example,
     * transposeColumn quarter, value column amount and field Q1 give coalesce(sum(case when
     * quarter = 'Q1' then amount else null end), 0) AS Q1.
     */
    private List<JsonField> getR2CTransposedFields(RelationalPathAlias mainTable, String transposeColumn,
                                String transposeValueColumn, List<JsonField> fields) {
        List<JsonField> transposedFields = new ArrayList<JsonField>(fields.size());
        for (JsonField field : fields) {
            if (!"transpose".equals(field.getCategory())) {
                transposedFields.add(field);
            } else {
                JsonField transposeField = new JsonField();
                transposeField.setSchema(field.getSchema());
                transposeField.setTable(field.getTable());
                // The name here is the shared transposeColumn, not the field's own name. The
                // field's name survives only as the alias and as the compared constant.
                transposeField.setName(transposeColumn);
                transposeField.setCategory("derived");
                transposeField.setType("string");
                transposeField.setAs(field.getName());
                transposeField.setOrder(field.getOrder());
                transposeField.setGroup(field.getGroup());
                transposeField.setFunctionFields(field.getFunctionFields());

                List<JsonOperation> operations = new ArrayList<JsonOperation>();
                // coalesce(sum(if(<transposeColumn> = '<field name>') then(<transposeValueColumn>)), 0)
                operations.add(JsonOperation.createFunction("coalesce",
                                JsonOperation.createFunction("sum",
                                    JsonOperation.createFunction("if",
                                        JsonOperation.createFunction("eq",
                                                JsonOperation.createConst("string", field.getName()))),
                                    JsonOperation.createFunction("then",
                                        JsonOperation.createField(
                                                mainTable.getSchemaName(),
                                                mainTable.getTableName(),
                                                field.getType(),
                                                transposeValueColumn)))
                            , JsonOperation.createConst(field.getType(), "0")));
                // The zero constant takes the field's type, and getConstPath accepts only string,
                // double and integer. Other field types are rejected when the select is built.
                transposeField.setFunctionFields(operations);
                transposedFields.add(transposeField);
            }
        }
        return transposedFields;
    }

    /**
     * Returns the fields whose (schema, table, tableAs) key equals tableKey, or an empty list for
     * null fields. The list is new and mutable, and getUnionSubQueries appends joined tables'
     * fields to it.
     */
    private List<JsonField> getTableFields(String tableKey, List<JsonField> fields) throws JsonToQueryException {
        List<JsonField> tableFields = new ArrayList<>();
        if (fields == null) {
            return tableFields;
        }
        for (JsonField field : fields) {
            if (tableKey.equals(ConversionUtils.getTableKey(field.getSchema(), field.getTable(), field.getTableAs()))) {
                tableFields.add(field);
            }
        }
        return tableFields;
    }
    /**
     * Collects the joins reachable from tableKey by repeating passes until a pass adds nothing.
     * The set only grows and is bounded by the join count, so the loop ends. A join touching
     * tableKey itself is always taken. A join touching another reached table is taken only if
     * neither side is a union key. For example, with joins m-a, a-b and u-c where u is a union
     * key, starting from m yields m-a and a-b.
     */
    private List<JsonJoin> getTableJoins(String tableKey, List<JsonJoin> joins, Set<String> unionKeys) throws JsonToQueryException {
        Set<JsonJoin> tableJoins = new LinkedHashSet<>();
        if (joins == null) {
            return new ArrayList<>(tableJoins);
        }
        // tableKeys grows as joins are taken, so later passes reach tables that are several joins
        // away from the start.
        Set<String> tableKeys = new HashSet<>();
        tableKeys.add(tableKey);
        int currentSize;
        do {
            currentSize = tableJoins.size();
            for (JsonJoin join : joins) {
                String tableKey1 = ConversionUtils.getTableKey(join.getSchema1(), join.getTable1(), join.getAs1());
                String tableKey2 = ConversionUtils.getTableKey(join.getSchema2(), join.getTable2(), join.getAs2());
                // the joins of another union part belong to that part's select
                if (tableKey.equals(tableKey1) || tableKey.equals(tableKey2)
                        || (tableKeys.contains(tableKey1) || tableKeys.contains(tableKey2))
                        && !unionKeys.contains(tableKey1) && !unionKeys.contains(tableKey2)) {
                    tableJoins.add(join);
                    tableKeys.add(tableKey1);
                    tableKeys.add(tableKey2);
                }
            }
        } while (tableJoins.size() != currentSize);

        // LinkedHashSet keeps first-reached order and drops joins taken twice. applyJoinTables
        // then joins them in that order.
        return new ArrayList<>(tableJoins);
    }

    /**
     * Filters use the same key matching as getTableFields, through their schema, table and
     * tableAs.
     */
    private List<JsonFilter> getTableFilters(String tableKey, List<JsonFilter> filters) throws JsonToQueryException {
        List<JsonFilter> tableFilters = new ArrayList<>();
        if (filters == null) {
            return tableFilters;
        }
        for (JsonFilter filter : filters) {
            if (tableKey.equals(ConversionUtils.getTableKey(filter.getSchema(), filter.getTable(), filter.getTableAs()))) {
                tableFilters.add(filter);
            }
        }
        return tableFilters;
    }

    /**
     * Builds one expression per field, in field order, and wraps it with an alias when 'as' is
     * set. The list is mutable, and getUnionSubQueries appends NULL padding to it.
     */
    private List<Expression<?>> getSelects(Map<String, RelationalPathAlias> tables,
            List<JsonField> fields) throws JsonToQueryException {
        if (fields == null || fields.isEmpty()) {
            throw new JsonToQueryException("The fields is a required parameter");
        }
        List<Expression<?>> expressions = new ArrayList<>();
        for (JsonField field : fields) {
            Expression<?> expression = getFieldExpression(tables, field);
            if (!isEmpty(field.getAs())) {
                expression = Expressions.as(expression, field.getAs());
            }
            expressions.add(expression);
        }
        return expressions;
    }

    /**
     * Maps a field to an expression by category. 'field' and 'transposevalue' are typed column
     * paths. 'const' turns the field's name into a constant. 'derived' evaluates its function
     * list, on top of a column path when a name is given. A missing or unknown category throws.
     */
    private Expression<?> getFieldExpression(Map<String, RelationalPathAlias> tables, JsonField field) throws JsonToQueryException {
        if (isEmpty(field.getCategory())) {
            throw new JsonToQueryException(String.format("No category for field '%s'", field.getName()));
        }
        switch (field.getCategory()) {
        case "field":
        case "transposevalue":
            RelationalPathAlias table = getTable(tables, field.getSchema(), field.getTable(), field.getTableAs());
            return getFieldPath(table, field.getName(), field.getType());
        case "const":
            return getConstPath(field.getName(), field.getType());
        case "derived":
            Expression<?> expression = null;
            if (!isEmpty(field.getName())) {
                RelationalPathAlias table2 = getTable(tables, field.getSchema(), field.getTable(), field.getTableAs());
                expression = getFieldPath(table2, field.getName(), field.getType());
            }
            // Only the first expression from the function list is used. Further top-level
            // operations on a derived field do not appear in the select.
            return applyOperation(tables, expression, field.getFunctionFields()).get(0);
        default:
            throw new JsonToQueryException(String.format("Unsupported category '%s' for field '%s'", field.getCategory(), field.getName()));
        }
    }

    /**
     * Evaluates a list of operations against an optional base expression and returns one
     * expression per operation. The exception is consecutive if, then and else functions, which
     * are collected and emitted as one CASE expression. A run is emitted when a different function
     * appears or at the end of the list. A null list yields an empty result.
     */
    private List<Expression<?>> applyOperation(Map<String, RelationalPathAlias> tables,
            Expression<?> expression, List<JsonOperation> operations) throws JsonToQueryException {
        List<Expression<?>> expressions = new ArrayList<>();
        if (operations == null) {
            return expressions;
        }
        List<JsonOperation> caseFunctions = new ArrayList<>();
        for (JsonOperation operation : operations) {
            if (isEmpty(operation.getType())) {
                throw new JsonToQueryException("The function 'type' is a required parameter");
            }

            // An operation without a category is treated as a constant.
            String category = !isEmpty(operation.getCategory())? operation.getCategory() : "const";
            switch (category) {
            case "const":
                if (isEmpty(operation.getValue())) {
                    throw new JsonToQueryException("The function 'value' is a required parameter for the 'const' category");
                }
                expressions.add(getConstPath(operation.getValue(), operation.getType()));
                break;
            case "field":
                if (isEmpty(operation.getValue())) {
                    throw new JsonToQueryException("The function 'value' is a required parameter for the 'field' category");
                }
                RelationalPathAlias table = getTable(tables, operation.getSchema(), operation.getTable(), operation.getTableAs());
                expressions.add(getFieldPath(table, operation.getValue(), operation.getType()));
                break;
            case "null":
                expressions.add(Expressions.nullExpression());
                break;
            // Only the 'function' category can open a CASE run. Its type names the function, and
            // every other type is applied through applySimpleOperation.
            case "function":
                switch (operation.getType()) {
                case "if":
                    caseFunctions.add(operation);
                    break;
                case "then":
                    caseFunctions.add(operation);
                    break;
                case "else":
                    caseFunctions.add(operation);
                    break;
                default:
                    // The pending CASE is emitted before the function that ends the run, so it
                    // precedes that function's result in the list.
                    if (!caseFunctions.isEmpty()) {
                        expressions.add(applyCaseOperation(tables, expression, caseFunctions));
                        caseFunctions.clear();
                    }
                    expressions.add(applySimpleOperation(tables, expression, operation));
                    break;
                }
                break;
            default:
                throw new JsonToQueryException(String.format("Unsupported category '%s' for function '%s'", operation.getCategory(), operation.getName()));
            }
        }
        // A CASE run left open at the end of the list is emitted here.
        if (!caseFunctions.isEmpty()) {
            expressions.add(applyCaseOperation(tables, expression, caseFunctions));
            caseFunctions.clear();
        }
        return expressions;
    }

    /**
     * Applies one function. When there is no base expression, or any argument is itself a
     * function, the first evaluated argument becomes the operand and the rest become parameters.
     * Otherwise the base expression is the operand and all arguments are parameters. For example,
     * coalesce(sum(x), 0) uses sum(x) as operand with parameter 0, and eq('Q1') on a base column
     * compares that column to 'Q1'.
     */
    private Expression<?> applySimpleOperation(Map<String, RelationalPathAlias> tables,
                Expression<?> expression, JsonOperation jsonOperation) throws JsonToQueryException {
        // Arguments are evaluated recursively with the same base expression, so nested functions
        // can also fall back to it.
        List<Expression<?>> params = applyOperation(tables, expression, jsonOperation.getFunctionFields());
        boolean hasFunctions = false;
        if (jsonOperation.getFunctionFields() != null) {
            for (JsonOperation subOperation : jsonOperation.getFunctionFields() ) {
                if ("function".equals(subOperation.getCategory())) {
                    hasFunctions = true;
                    break;
                }
            }
        }
        if (expression == null || hasFunctions) {
            if (params.size() == 0) {
                throw new JsonToQueryException(String.format("Incorrect function '%s' parameters count, expected at least one parameter", jsonOperation.getType()));
            }
            expression = params.get(0);
            params.remove(0);
        }
        // The manager is chosen from the operand's Querydsl type, and it decides which function
        // types and parameter counts are accepted.
        ExpressionManager expressionManager = getExpressionManager(expression);
        Operation operation = new Operation(jsonOperation.getType(), params.toArray(new Expression<?>[params.size()]));
        return expressionManager.applyOperation(expression, operation);
    }

    /**
     * Builds CASE WHEN ... THEN ... [ELSE ...] END from if, then and else operations. Each must
     * evaluate to exactly one expression, and 'if' must be boolean. 'then' pairs with the latest
     * 'if'. 'else' closes the CASE at once. With no 'else', the CASE ends with ELSE NULL. A
     * sequence without any 'then' throws.
     */
    private Expression<?> applyCaseOperation(Map<String, RelationalPathAlias> tables,
                Expression<?> expression, List<JsonOperation> operations) throws JsonToQueryException {

        CaseBuilder caseBuilder = Expressions.cases();
        CaseBuilder.Cases cases = null;
        Expression<?> whenExpression = null;
        for (JsonOperation operation : operations) {
            if (isEmpty(operation.getType())) {
                throw new JsonToQueryException("The function 'type' is a required parameter");
            }

            List<Expression<?>> expressions = applyOperation(tables, expression, operation.getFunctionFields());
            if (expressions.size() != 1) {
                throw new JsonToQueryException(String.format(
                                    "Incorrect function '%s' parameters count, expected parameters '1', but was '%s'",
                                    operation.getType(), expressions.size()));
            }
            // Types are matched here in lower case, whereas applyOperation collects case functions
            // by exact name.
            switch (operation.getType().toLowerCase()) {
            case "if":
                whenExpression = expressions.get(0);
                if (!(whenExpression instanceof BooleanExpression)) {
                    throw new JsonToQueryException("The case function expression should return boolean result");
                }
                break;
            case "then":
                if (cases == null) {
                    cases = caseBuilder.when((BooleanExpression)whenExpression)
                                          .then(expressions.get(0));
                } else {
                    cases = cases.when((BooleanExpression)whenExpression)
                                          .then(expressions.get(0));
                }
                // The condition is consumed, so each 'then' needs its own preceding 'if'.
                whenExpression = null;
                break;
            case "else":
                if (cases == null) {
                    throw new JsonToQueryException("Incorrect case sequence, expected 'if' or 'then' function type but was 'else'");
                }
                // Returning here means operations after 'else' in the same run are never
                // evaluated.
                return cases.otherwise(expressions.get(0));
            }
        }
        if (cases == null) {
            throw new JsonToQueryException("Incorrect case sequence, expected 'if' or 'then' function type but was 'else'");
        }
        // Null.CONSTANT renders as SQL NULL, so rows matching no condition give NULL. That is why
        // the transpose sums wrap the CASE in coalesce.
        return cases.otherwise(Null.CONSTANT);
    }

    /**
     * Turns each filter into predicates. An optional base column comes from the filter's field and
     * type, and each top-level operation of the filter contributes one predicate. For example, a
     * filter with two top-level functions adds two conditions, and where joins them with AND.
     * Returns null for a null or empty list.
     */
    private List<Predicate> getFilters(Map<String, RelationalPathAlias> tables,
            List<JsonFilter> filters) throws JsonToQueryException {
        if (filters == null || filters.isEmpty()) {
            return null;
        }
        List<Predicate> predicates = new ArrayList<>();
        for (JsonFilter filter : filters) {
            Expression<?> expression = null;
            if (!isEmpty(filter.getField())) {
                RelationalPathAlias table = getTable(tables, filter.getSchema(), filter.getTable(), filter.getTableAs());
                expression = getFieldPath(table, filter.getField(), filter.getType());
            }
            // The raw cast adds whatever applyOperation produced, so each top-level operation must
            // evaluate to a boolean expression.
            predicates.addAll((List) applyOperation(tables, expression, filter.getFunctionFields()));
        }
        return predicates;
    }

    /**
     * The first matching instanceof check wins, and a new manager is created on every call. For
     * example, a coalesce is given the Coalesce manager only when it was not built as one of the
     * typed expressions checked earlier.
     */
    @SuppressWarnings("rawtypes")
    private ExpressionManager getExpressionManager(Expression<?> expression) throws JsonToQueryException {
        ExpressionManager expressionManager;
        if (expression instanceof StringExpression) {
            expressionManager = new StringExpressionManager();
        } else if (expression instanceof NumberExpression) {
            expressionManager = new NumberExpressionManager();
        } else if (expression instanceof BooleanExpression) {
            expressionManager = new BooleanExpressionManager();
        } else if (expression instanceof DateExpression) {
            expressionManager = new DateExpressionManager();
        } else if (expression instanceof TimeExpression) {
            expressionManager = new TimeExpressionManager();
        } else if (expression instanceof DateTimeExpression) {
            expressionManager = new DateTimeExpressionManager();
        } else if (expression instanceof Coalesce) {
            expressionManager = new CoalesceExpressionManager();
        } else if (expression instanceof Constant) {
            expressionManager = new ConstantExpressionManager();
        } else {
            throw new JsonToQueryException(String.format("Unsupported expression type '%s'", expression.getClass()));
        }
        return expressionManager;
    }

    /**
     * Builds a column path on the given table from a type name, matched case-insensitively. date,
     * time and datetime map to java.util.Date paths; double, float, integer and long to numeric
     * paths; string and boolean to their own paths. A null table, which getTable returns for an
     * unknown key, throws here, as do an empty name or type and any other type.
     */
    private Path<?> getFieldPath(RelationalPathAlias table, String name, String type) throws JsonToQueryException {
        if (table == null) {
            throw new JsonToQueryException("The 'table' is a required parameter");
        }
        if (isEmpty(name)) {
            throw new JsonToQueryException("The 'name' is a required parameter");
        }
        if (isEmpty(type)) {
            throw new JsonToQueryException("The 'type' is a required parameter");
        }
        switch (type.toLowerCase()) {
        case "date":
            return Expressions.datePath(Date.class, table, name);
        case "time":
            return Expressions.timePath(Date.class, table, name);
        case "datetime":
            return Expressions.dateTimePath(Date.class, table, name);
        case "string":
            return Expressions.stringPath(table, name);
        case "double":
            return Expressions.numberPath(Double.class, table, name);
        case "float":
            return Expressions.numberPath(Float.class, table, name);
        case "integer":
            return Expressions.numberPath(Integer.class, table, name);
        case "long":
            return Expressions.numberPath(Long.class, table, name);
        case "boolean":
            return Expressions.booleanPath(table, name);
        default:
            throw new JsonToQueryException(String.format("Unsupported field type '%s' for field (name = '%s')", type, name));
        }
    }

    /**
     * Builds a constant from its text. Only string, double and integer are accepted. Numeric text
     * is parsed with Double.parseDouble or Integer.parseInt, so non-numeric text raises
     * NumberFormatException rather than JsonToQueryException.
     */
    private Expression<? extends Serializable> getConstPath(String name, String type) throws JsonToQueryException {
        if (isEmpty(name)) {
            throw new JsonToQueryException("The 'name' is a required parameter");
        }
        if (isEmpty(type)) {
            throw new JsonToQueryException("The 'type' is a required parameter");
        }
        switch (type.toLowerCase()) {
        case "string":
            return Expressions.constant(name);
        case "double":
            return Expressions.constant(Double.parseDouble(name));
        case "integer":
            return Expressions.constant(Integer.parseInt(name));
        default:
            throw new JsonToQueryException(String.format("Unsupported field type '%s' for field (name = '%s')", type, name));
        }
    }

    /**
     * Adds one join per JsonJoin, in list order, after checking the tables and every field pair.
     * The join condition equates field1 on table1 with field2 on table2 through a ForeignKey built
     * for the call. A null or empty join list returns the query unchanged.
     */
    private SQLCommonQuery<?> applyJoinTables(SQLCommonQuery<?> sqlQuery,
            RelationalPathAlias mainTable,
            Map<String, RelationalPathAlias> tables,
            List<JsonJoin> joins) throws JsonToQueryException {
        if (joins == null || joins.isEmpty()) {
            return sqlQuery;
        }
        // Tables already in FROM or a join are tracked by their toString value, starting with the
        // main table.
        Set<String> joinedTables = new HashSet<>();
        joinedTables.add(mainTable.toString());
        SQLCommonQuery<?> resultSQLQuery = sqlQuery;
        for (JsonJoin join : joins) {
            if (isEmpty(join.getTable1())) {
                throw new JsonToQueryException("The join 'table1' is a required parameter");
            }
            if (isEmpty(join.getTable2())) {
                throw new JsonToQueryException("The join 'table2' is a required parameter");
            }
            if (join.getFields() == null || join.getFields().isEmpty()) {
                throw new JsonToQueryException("The join 'fields' is a required parameter");
            }
            for (JsonJoinField joinField : join.getFields()) {
                if (isEmpty(joinField.getField1())) {
                    throw new JsonToQueryException("The join field 'field1' is a required parameter");
                }
                if (isEmpty(joinField.getField2())) {
                    throw new JsonToQueryException("The join field 'field2' is a required parameter");
                }
            }
            RelationalPathAlias table1 = getTable(tables, join.getSchema1(), join.getTable1(), join.getAs1());
            RelationalPathAlias table2 = getTable(tables, join.getSchema2(), join.getTable2(), join.getAs2());
            // the already joined table provides the local columns of the foreign key
            ForeignKey foreignKey;
            RelationalPathAlias joinedTable;
            // Only table1 is tested. When it is already joined, table2 is added with table1
            // holding the local columns. Otherwise table1 is added and table2 holds them. For
            // example, main table orders with table1 customers (field1 id) and table2 orders
            // (field2 customer_id) gives JOIN customers ON orders.customer_id = customers.id.
            if (joinedTables.contains(table1.toString())) {
                List<Path<?>> localColumns = new ArrayList<>(join.getFields().size());
                List<String> foreignColumns = new ArrayList<>(join.getFields().size());
                for (JsonJoinField joinField : join.getFields()) {
                    localColumns.add((Path<?>) Expressions.comparablePath(Comparable.class, table1, joinField.getField1()));
                    foreignColumns.add(joinField.getField2());
                }
                foreignKey = new ForeignKey(table1, ImmutableList.copyOf(localColumns), ImmutableList.copyOf(foreignColumns));
                joinedTable = table2;
            } else {
                List<Path<?>> localColumns = new ArrayList<>(join.getFields().size());
                List<String> foreignColumns = new ArrayList<>(join.getFields().size());
                for (JsonJoinField joinField : join.getFields()) {
                    localColumns.add((Path<?>) Expressions.comparablePath(Comparable.class, table2, joinField.getField2()));
                    foreignColumns.add(joinField.getField1());
                }
                foreignKey = new ForeignKey(table2, ImmutableList.copyOf(localColumns), ImmutableList.copyOf(foreignColumns));
                joinedTable = table1;
            }
            // An empty type gives a plain JOIN. The names left, right, inner and full are matched
            // case-sensitively, and any other value throws.
            if (isEmpty(join.getType())) {
                resultSQLQuery = resultSQLQuery.join(foreignKey, joinedTable);
            } else {
                switch (join.getType()) {
                    case "left":
                        resultSQLQuery = resultSQLQuery.leftJoin(foreignKey, joinedTable);
                        break;
                    case "right":
                        resultSQLQuery = resultSQLQuery.rightJoin(foreignKey, joinedTable);
                        break;
                    case "inner":
                        resultSQLQuery = resultSQLQuery.innerJoin(foreignKey, joinedTable);
                        break;
                    case "full":
                        resultSQLQuery = resultSQLQuery.fullJoin(foreignKey, joinedTable);
                        break;
                    default:
                        throw new JsonToQueryException(String.format("Unsupported join type '%s'", join.getType()));
                }
            }
            // Both sides count as joined afterwards, so later joins can hang off either one.
            joinedTables.add(table1.toString());
            joinedTables.add(table2.toString());
        }
        return resultSQLQuery;
    }

    /**
     * Looks up a table by its key. With a single-entry map, that entry is returned whatever
     * schema, table or alias the caller passed, so single-table queries need no table references
     * on their fields. An unknown key returns null.
     */
    private RelationalPathAlias getTable(Map<String, RelationalPathAlias> tables, String schema,
                                         String tableName, String tableAlias) {
        if (tables.size() == 1) {
            return tables.values().iterator().next();
        }
        return tables.get(ConversionUtils.getTableKey(schema, tableName, tableAlias));
    }

    /**
     * Collects ascending or descending orders in field order, matched case-insensitively. A null
     * order is skipped, and any other value, including "", is ignored without error.
     */
    private List<OrderSpecifier<?>> getOrders(Map<String, RelationalPathAlias> tables,
            List<JsonField> fields) throws JsonToQueryException {
        List<OrderSpecifier<?>> orders = new ArrayList<>();
        for (JsonField field : fields) {
            if (field.getOrder() == null) {
                continue;
            }
            switch (field.getOrder().toLowerCase()) {
            case "asc":
                orders.add(new OrderSpecifier(Order.ASC, getFieldExpression(tables, field)));
                break;
            case "desc":
                orders.add(new OrderSpecifier(Order.DESC, getFieldExpression(tables, field)));
                break;
            }
        }
        return orders;
    }

    /**
     * Returns no groups unless some field contains an aggregate somewhere in its function tree. In
     * that case every other field becomes a GROUP BY expression, constants and derived fields
     * included. For example, fields region and sum(amount) group by region.
     */
    private List<Expression<?>> getGroups(Map<String, RelationalPathAlias> tables,
            List<JsonField> fields) throws JsonToQueryException {
        boolean useGrouping = false;
        for (JsonField field : fields) {
            if (hasGroupFunction(field.getFunctionFields())) {
                useGrouping = true;
                break;
            }
        }
        if (!useGrouping) {
            return Collections.emptyList();
        }
        List<Expression<?>> groups = new ArrayList<>();
        for (JsonField field : fields) {
            if (hasGroupFunction(field.getFunctionFields())) {
                continue;
            }
            groups.add(getFieldExpression(tables, field));
        }
        return groups;
    }

    /**
     * Searches depth-first through nested function fields. Only operations with the 'function'
     * category and a type in GROUP_FUNCTIONS, compared in lower case, count as aggregates.
     */
    private boolean hasGroupFunction(List<JsonOperation> functions) {
        if (functions != null) {
            for (JsonOperation function : functions) {
                if ("function".equals(function.getCategory())
                        && GROUP_FUNCTIONS.contains(function.getType().toLowerCase())) {
                    return true;
                }
                if (hasGroupFunction(function.getFunctionFields())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public JsonTable getData(JsonQuery jsonQuery, DataLocation location) {
        return null;
    }
}
