/*
 * Locates and rewrites the parts of a parsed SELECT that expose one data store field, for rules
 * bound to DataStoreField. The getDataStoreTable overloads walk from Select to PlainSelect, then
 * to its FROM item and joins, and finally to a Table. getDataFieldSelectItem then finds the select
 * item that reveals the field. The splitToColumn methods expand a * or t.* item into one explicit
 * column per request data field through replaceSelectItem, returning the column for the secured
 * field. Only plain selects over tables are handled; other shapes throw.
 */
package com.quatalix.edp.security.model.rule.datafield;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.rule.AbstractRule;
import com.quatalix.edp.security.utils.SqlParserUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

import org.json.JSONException;

public abstract class AbstractDataFieldRule extends AbstractRule<DataStoreField> implements DataFieldRule {

    public AbstractDataFieldRule(String rawJson) throws JSONException {
        super(rawJson);
    }

    @Override
    protected Table getDataStoreTable(SecurityRequest securityRequest, Select select) {
        // Set operations and WITH bodies are not PlainSelect and raise IllegalStateException.
        if (select.getSelectBody() instanceof PlainSelect) {
            return getDataStoreTable(securityRequest, (PlainSelect)select.getSelectBody());
        } else {
            throw new IllegalStateException("Unsupported select request: " + select.toString());
        }
    }

    @Override
    protected Table getDataStoreTable(SecurityRequest securityRequest, PlainSelect select) {
        // The FROM item is tried first, then each join's right item in order; the first non-null
        // table wins, and null is returned when none resolves.
        Table fromTable = getDataStoreTable(securityRequest, select.getFromItem());
        if (fromTable != null) {
            return fromTable;
        } else {
            if (select.getJoins() != null) {
                for (Join join: select.getJoins()) {
                    Table table = getDataStoreTable(securityRequest, join.getRightItem());
                    if (table != null) {
                        return table;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected Table getDataStoreTable(SecurityRequest securityRequest, FromItem fromItem) {
        if (fromItem != null) {
            // A subselect or any other non-table item in FROM or a join throws instead of being
            // searched.
            if (fromItem instanceof Table) {
                return getDataStoreTable(securityRequest, (Table)fromItem);
            } else {
                throw new IllegalStateException("Unsupported 'FromItem' implementation: "
                        + fromItem.getClass().toString());
            }
        }
        return null;
    }

    @Override
    protected Table getDataStoreTable(SecurityRequest securityRequest, Table table) {
        if (securityRequest.getDataStore() != null && table != null) {
            // TODO: Find correct data store table
        }
        return null;
    }

    protected SelectItem getDataFieldSelectItem(SecurityRequest securityRequest,
                                                DataStoreField dataStoreField, Select select) {
        Table table = getDataStoreTable(securityRequest, select);
        if (select.getSelectBody() instanceof PlainSelect) {
            return getDataFieldSelectItem(dataStoreField, table, (PlainSelect)select.getSelectBody());
        } else {
            throw new IllegalStateException("Unsupported select request: " + select.toString());
        }
    }

    protected SelectItem getDataFieldSelectItem(DataStoreField dataStoreField, Table table,
                                                PlainSelect select) {
        // A body with no select items exposes nothing, so null is returned.
        if (select.getSelectItems() == null) {
            return null;
        }
        // Items are checked in query order and the first match is returned: a bare * matches any
        // field outright, t.* matches only when its table equals the resolved table under
        // SqlParserUtils.equals, and an expression item matches through the column check below.
        for (SelectItem selectItem: select.getSelectItems()) {
            if (selectItem instanceof AllColumns) {
                return selectItem;
            } else if (selectItem instanceof AllTableColumns) {
                AllTableColumns allTableColumns = (AllTableColumns)selectItem;
                if (SqlParserUtils.equals(allTableColumns.getTable(), table)) {
                    return allTableColumns;
                }
            } else if (selectItem instanceof SelectExpressionItem) {
                SelectItem selectExpressionItem = getDataFieldSelectItem(dataStoreField, table,
                        (SelectExpressionItem) selectItem);
                if (selectExpressionItem != null) {
                    return selectExpressionItem;
                }
            } else {
                throw new IllegalStateException("Unsupported 'SelectItem' implementation: "
                        + selectItem.getClass().toString());
            }
        }
        return null;
    }

    protected SelectItem getDataFieldSelectItem(DataStoreField dataStoreField, Table table,
                                                SelectExpressionItem item) {
        Expression expression = item.getExpression();
        // Only bare column references count; functions or arithmetic over the column are not
        // matched.
        if (expression instanceof Column) {
            Column column = (Column)expression;
            if (SqlParserUtils.equals(column.getTable(), table)) {
                // Backticks are stripped from the column name before an exact, case-sensitive
                // comparison, so `name` in the query matches a field named name.
                if (dataStoreField.getName().equals(column.getColumnName().replace("`", ""))) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Replaces a bare * with explicit items. For SELECT * FROM a JOIN b, where a is the data store
     * table, the request fields are id and name, and name is secured, the list becomes a.id,
     * a.name, b.*, and the a.name item is returned.
     */
    protected SelectExpressionItem splitToColumn(SecurityRequest securityRequest, DataStoreField securedDataField,
                                                 Select select, final AllColumns columns) {
        Table dataStoreTable = getDataStoreTable(securityRequest, select);
        List<Table> allTables = SqlParserUtils.getAllTables(select.getSelectBody());
        SelectExpressionItem result = null;
        List<SelectItem> newColumns = new ArrayList<>();
        // The order of SqlParserUtils.getAllTables fixes the order of the new items, and each
        // table is referenced through SqlParserUtils.getColumnTable.
        for (Table table: allTables) {
            if (SqlParserUtils.equals(dataStoreTable, table)) {
                table = SqlParserUtils.getColumnTable(table);
                for (DataStoreField dataField: securityRequest.getDataFields()) {
                    SelectExpressionItem columnItem = new SelectExpressionItem(new Column(table, dataField.getName()));
                    newColumns.add(columnItem);
                    // Fields are matched by id; the result stays null when the secured field is
                    // not among the request fields, and a later duplicate id would overwrite it.
                    if (securedDataField.getId().equals(dataField.getId())) {
                        result = columnItem;
                    }
                }
            } else {
                newColumns.add(new AllTableColumns(SqlParserUtils.getColumnTable(table)));
            }
        }
        replaceSelectItem(select.getSelectBody(), columns, newColumns);
        return result;
    }

    /**
     * Expands a t.* item into t.field for each request data field, keeping the table reference
     * exactly as the original item holds it.
     */
    protected SelectExpressionItem splitToColumn(SecurityRequest securityRequest, DataStoreField securedDataField,
                                                 Select select, final AllTableColumns columns) {
        SelectExpressionItem result = null;
        List<SelectItem> newColumns = new ArrayList<>();
        for (DataStoreField dataField: securityRequest.getDataFields()) {
            SelectExpressionItem columnItem = new SelectExpressionItem(new Column(columns.getTable(), dataField.getName()));
            newColumns.add(columnItem);
            if (securedDataField.getId().equals(dataField.getId())) {
                result = columnItem;
            }
        }
        replaceSelectItem(select.getSelectBody(), columns, newColumns);
        return result;
    }

    /**
     * Rewrites the plain select's item list in place: the whole replacement list goes at the
     * position of each item equal to selectItem, and the other items keep their order. Set
     * operation and WITH bodies throw UnsupportedOperationException.
     */
    protected void replaceSelectItem(SelectBody selectBody, final SelectItem selectItem,
                                     final List<SelectItem> replaceItems) {
        selectBody.accept(new SelectVisitor() {

            @Override
            public void visit(PlainSelect plainSelect) {
                List<SelectItem> currentItems = plainSelect.getSelectItems();
                List<SelectItem> newItems = new ArrayList<>();
                for (SelectItem item: currentItems) {
                    if (!selectItem.equals(item)) {
                        newItems.add(item);
                    } else {
                        newItems.addAll(replaceItems);
                    }
                }
                plainSelect.setSelectItems(newItems);
            }

            @Override
            public void visit(SetOperationList setOpList) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void visit(WithItem withItem) {
                throw new UnsupportedOperationException();
            }
        });
    }

}
