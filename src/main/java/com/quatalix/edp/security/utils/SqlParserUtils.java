/*
 * Static helpers over JSqlParser select trees: they collect the tables a query reads, collect the
 * columns it selects for one table, build function and subtraction nodes, cap a query's row limit
 * and render table names with their schema. Table and column collection walk the tree with
 * visitors, recursing through set operations and WITH items, and each level merges its results
 * into a fresh list. Both walks rely on equals to match tables by name or alias. getColumnTable
 * turns an aliased table into the form that column qualifiers use.
 */
package com.quatalix.edp.security.utils;

import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.db.model.data.DataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.FromItemVisitor;
import net.sf.jsqlparser.statement.select.FunctionItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitor;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;
import net.sf.jsqlparser.statement.select.WithItem;

public final class SqlParserUtils {

    private SqlParserUtils() {
    }

    /**
     * Name of the single marker Column returned for SELECT * and table.*, used in place of an
     * expanded column list.
     */
    public static final String COLUMN_NAME_ALL = "*";

    /**
     * 获取SQL中所有的表
     *
     * @param selectBody SQL语句
     * @return 表名列表
     */
    public static List<Table> getAllTables(final SelectBody selectBody) {
        final List<Table> tables = new ArrayList<>();
        // A null body yields an empty list instead of failing.
        if (selectBody != null) {
            selectBody.accept(new SelectVisitor() {
                @Override
                public void visit(PlainSelect plainSelect) {
                    // The FROM item is added first, then each join's right item in order, so the
                    // list follows the query's order of sources; a select without joins stops
                    // after the FROM item.
                    tables.addAll(getAllTables(plainSelect.getFromItem()));
                    if (plainSelect.getJoins() == null) {
                        return;
                    }
                    for (Join join : plainSelect.getJoins()) {
                        tables.addAll(getAllTables(join.getRightItem()));
                    }
                }

                @Override
                public void visit(SetOperationList setOpList) {
                    // Each branch of the set operation is searched recursively and its tables
                    // appended; a table read by several branches appears once per branch.
                    for (SelectBody operationBody : ((SetOperationList) selectBody).getSelects()) {
                        tables.addAll(getAllTables(operationBody));
                    }
                }

                @Override
                public void visit(WithItem withItem) {
                    // A WITH item contributes the tables its own body reads.
                    tables.addAll(getAllTables(withItem.getSelectBody()));
                }

            });
        }
        return tables;
    }

    /**
     * 获取FromItem中所有的表
     *
     * @param fromItem FromItem语句
     * @return 表名列表
     */
    private static List<Table> getAllTables(FromItem fromItem) {
        final List<Table> tables = new ArrayList<>();
        if (fromItem != null) {
            // Only a plain table reference is accepted as a source; a subselect, subjoin, lateral
            // subselect or VALUES list throws UnsupportedOperationException, which ends the whole
            // public getAllTables call.
            fromItem.accept(new FromItemVisitor() {
                @Override
                public void visit(Table tableName) {
                    tables.add(tableName);
                }

                @Override
                public void visit(SubSelect subSelect) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void visit(SubJoin subjoin) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void visit(LateralSubSelect lateralSubSelect) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void visit(ValuesList valuesList) {
                    throw new UnsupportedOperationException();
                }
            });
        }
        return tables;
    }

    /**
     * 判断两个表是否相同, 直到 对方 为null 或者 相同为止
     *
     * @param table1 table
     * @param table2 other table
     * @return true 相同
     */
    public static boolean equals(Table table1, Table table2) {
        // Tables match when both are null, when Table.equals holds, when their names are equal, or
        // when one's name equals the other's alias. Example: for FROM orders o against the
        // qualifier of o.id, the names orders and o differ, but the name o equals the alias o, so
        // they match.
        if (table1 == null && table2 == null) {
            return true;
        }
        if (table1 == null || table2 == null) {
            return false;
        }
        if (table1.equals(table2)) {
            return true;
        }
        //这里直接用nullable模式的Table.hashCode和Table.equals是更好的
        String tableName1 = table1.getName() != null ? table1.getName() : "";
        String tableName2 = table2.getName() != null ? table2.getName() : "";
        // Missing names, and below missing aliases, become empty strings so every comparison has a
        // non-null receiver.
        if (tableName1.equals(tableName2)) {
            return true;
        }

        String tableAlias1 = table1.getAlias() == null || table1.getAlias().getName() == null ? "" : table1.getAlias().getName();
        String tableAlias2 = table2.getAlias() == null || table2.getAlias().getName() == null ? "" : table2.getAlias().getName();

        // The alias check runs both ways: either table's name may equal the other's alias.
        return tableName2.equals(tableAlias1) || tableName1.equals(tableAlias2);
    }

    /**
     * Returns the table the way columns refer to it: a table with a non-empty alias becomes a new
     * Table named by that alias alone, with no schema; any other table is returned as is, and null
     * stays null. Example: orders AS o becomes a Table named o.
     */
    public static Table getColumnTable(Table table) {
        if (table == null) {
            return null;
        }
        if (table.getAlias() != null && !table.getAlias().getName().isEmpty()) {
            return new Table(table.getAlias().getName());
        }
        return table;
    }

    /**
     * 获取SQL中，属于table的所有列
     *
     * @param selectBody SQL语句
     * @param table      表
     * @return 属于table的所有列
     */
    public static List<Column> getAllColumns(final SelectBody selectBody, final Table table) {
        final List<Column> columns = new ArrayList<>();
        // Unlike getAllTables, selectBody must not be null, since accept is called on it directly.
        selectBody.accept(new SelectVisitor() {
            @Override
            public void visit(PlainSelect plainSelect) {
                // Only the select list is searched, not FROM, WHERE or other clauses, so the
                // result is the columns of table that the query outputs.
                for (SelectItem selectItem : plainSelect.getSelectItems()) {
                    columns.addAll(getAllColumns(selectItem, table));
                }
            }

            @Override
            public void visit(SetOperationList setOpList) {
                // Each branch contributes its own columns, so a column selected in two branches
                // appears twice.
                for (SelectBody operationBody : setOpList.getSelects()) {
                    columns.addAll(getAllColumns(operationBody, table));
                }
            }

            @Override
            public void visit(WithItem withItem) {
                columns.addAll(getAllColumns(withItem.getSelectBody(), table));
            }
        });
        return columns;
    }

    /**
     * 获取SQL中，属于table的所有列
     *
     * @param selectItem SQL语句
     * @param table      表
     * @return 属于table的所有列
     */
    private static List<Column> getAllColumns(final SelectItem selectItem, final Table table) {
        final List<Column> columns = new ArrayList<>();
        selectItem.accept(new SelectItemVisitor() {

            @Override
            public void visit(AllColumns allColumns) {
                // SELECT * is not tied to any table, so the marker is added whatever table is
                // asked for.
                columns.add(new Column(COLUMN_NAME_ALL));
            }

            @Override
            public void visit(AllTableColumns allTableColumns) {
                // table.* adds the marker only when its qualifier matches table by equals.
                if (SqlParserUtils.equals(allTableColumns.getTable(), table)) {
                    columns.add(new Column(COLUMN_NAME_ALL));
                }
            }

            @Override
            public void visit(SelectExpressionItem selectExpressionItem) {
                // An alias such as MAX(o.price) AS p is ignored and only the inner expression is
                // searched.
                columns.addAll(getAllColumns(selectExpressionItem.getExpression(), table));
            }

        });
        return columns;
    }

    /**
     * 获取SQL中，属于table的所有列
     *
     * @param expression SQL语句
     * @param table      表
     * @return 属于table的所有列
     */
    private static List<Column> getAllColumns(final Expression expression, final Table table) {
        final List<Column> columns = new ArrayList<>();
        // Only bare columns and Function or FunctionItem arguments are searched. Any other
        // expression contributes no columns.
        if (expression instanceof Column) {
            final Column column = (Column) expression;
            // A column is kept only when its qualifier matches table by equals. With table orders
            // aliased o, both orders.id and o.id are kept: the first matches by name, the second
            // because o equals the alias.
            if (equals(column.getTable(), table)) {
                columns.add(column);
            }
        } else if (expression instanceof Function) {
            final Function function = (Function) expression;
            // A function without parameters contributes nothing; nested calls are searched
            // recursively, so COALESCE(MAX(o.a), o.b) yields o.a and o.b.
            if (function.getParameters() != null) {
                for (Expression functionExpression : function.getParameters().getExpressions()) {
                    columns.addAll(getAllColumns(functionExpression, table));
                }
            }
        } else if (expression instanceof FunctionItem) {
            final FunctionItem functionItem = (FunctionItem) expression;
            // Same recursion over the arguments of the wrapped function.
            for (Expression functionExpression : functionItem.getFunction().getParameters().getExpressions()) {
                columns.addAll(getAllColumns(functionExpression, table));
            }
        }
        return columns;
    }

    /**
     * 创建函数, 如 MAX, COUNT
     *
     * @param functionName 函数名
     * @param parameters   函数参数
     * @return 函数
     */
    public static Function createFunction(String functionName, Expression... parameters) {
        // Parameters keep the given order: createFunction("MAX", col) builds MAX(col).
        Function function = new Function();
        function.setName(functionName);
        function.setParameters(new ExpressionList(Arrays.asList(parameters)));
        return function;
    }

    /**
     * 创建减法表达式 leftExpression - rightExpression
     *
     * @param leftExpression  leftExpression
     * @param rightExpression rightExpression
     * @return 减法表达式
     */
    public static Subtraction createSubtraction(Expression leftExpression, Expression rightExpression) {
        // Operands are set exactly as given; no parentheses are added around them.
        Subtraction subtraction = new Subtraction();
        subtraction.setLeftExpression(leftExpression);
        subtraction.setRightExpression(rightExpression);
        return subtraction;
    }

    /**
     * 增加limit限制
     *
     * @param statement SQL
     * @param rowCount  limit数
     * @return 增加limit的SQL
     */
    public static Select limitSelect(Select statement, long rowCount) {
        // The statement is changed in place and the same object is returned; only PlainSelect and
        // SetOperationList bodies receive a limit, and any other body is left unchanged.
        SelectBody selectBody = statement.getSelectBody();
        if (selectBody instanceof PlainSelect) {
            Limit limit = ((PlainSelect) selectBody).getLimit();
            limit = checkLimit(limit, rowCount);
            ((PlainSelect) selectBody).setLimit(limit);
        } else if (selectBody instanceof SetOperationList) {
            Limit limit = ((SetOperationList) selectBody).getLimit();
            limit = checkLimit(limit, rowCount);
            ((SetOperationList) selectBody).setLimit(limit);
        }
        return statement;
    }


    private static Limit checkLimit(Limit limit, long rowCount) {
        Limit resultLimit = limit;
        if (resultLimit == null) {
            resultLimit = new Limit();
        }
        // The row count only ever goes down to rowCount. A missing limit, or a row count of 0 as
        // in a new Limit, gets rowCount; a larger count is lowered and a smaller one kept.
        // Example: with rowCount 100, LIMIT 500 becomes LIMIT 100 but LIMIT 20 stays. The rest of
        // an existing Limit is left as it was.
        if (resultLimit.getRowCount() == 0 || resultLimit.getRowCount() > rowCount) {
            resultLimit.setRowCount(rowCount);
        }
        return resultLimit;
    }

    /**
     * 获取表名，统一处理 schema ` 等
     *
     * @param table table
     * @return table name with schema
     */
    public static String getTableNameWithSchema(Table table) {
        // Backticks are stripped from both name and schema, so `db`.`orders` becomes db.orders; an
        // empty schema gives the bare name.
        String tableName = table.getName().replace("`", "");
        String schemaName = table.getSchemaName();
        if (StringUtils.isEmpty(schemaName)) {
            return tableName;
        } else {
            schemaName = schemaName.replace("`", "");
            return schemaName + '.' + tableName;
        }
    }

    /**
     * get table name from datastore
     *
     * @param dataStore store
     * @return table name with schema
     */
    public static String getTableNameWithSchema(DataStore dataStore) {
        // Unlike the Table overload, no backticks are removed; the data store's table and schema
        // are joined as stored.
        String tableName = dataStore.getTable();
        String schemaName = dataStore.getSchema();
        if (StringUtils.isEmpty(schemaName)) {
            return tableName;
        } else {
            return schemaName + '.' + tableName;
        }
    }
}
