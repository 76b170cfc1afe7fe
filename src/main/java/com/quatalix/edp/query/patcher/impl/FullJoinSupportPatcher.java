/*
 * Rewrites a query so that its full joins are expressed through union entries, for the mysql
 * dialect only. isPatchRequire reports true when the dialect is mysql and any join has type full.
 * patch then adds the main table once as an lju_ union alias and once per full join as an rju_
 * alias. Fields, filters and joins that point at the main table are moved to the lju alias and
 * copied onto each rju alias. Each full join becomes left, and becomes right on its own rju copy,
 * which also receives isNull filters.
 */
package com.quatalix.edp.query.patcher.impl;

import com.quatalix.edp.query.dto.JsonField;
import com.quatalix.edp.query.dto.JsonFilter;
import com.quatalix.edp.query.dto.JsonJoin;
import com.quatalix.edp.query.dto.JsonJoinField;
import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.dto.JsonUnion;
import com.quatalix.edp.query.model.RelationalPathAlias;
import com.quatalix.edp.query.patcher.QueryPatcher;
import com.quatalix.edp.query.utils.ConversionUtils;
import com.quatalix.edp.query.utils.SerializationUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The type Full join support patcher.
 */
@Service
public class FullJoinSupportPatcher implements QueryPatcher {
    @Override
    public boolean isPatchRequire(String dialect, JsonQuery jsonQuery) {
        // The dialect check ignores case. A null dialect gives false.
        if (dialect != null && "mysql".equals(dialect.toLowerCase())) {
            // A null or empty join list means there is nothing to patch.
            if (jsonQuery.getJoin() != null && !jsonQuery.getJoin().isEmpty()) {
                for (JsonJoin join : jsonQuery.getJoin()) {
                    if (join.getType() != null && "full".equals(join.getType().toLowerCase())) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public JsonQuery patch(String schemaName, String tableName, JsonQuery jsonQuery){
        // All later edits go to resultQuery, the value returned by the clone, and not to the
        // jsonQuery argument.
        JsonQuery resultQuery = SerializationUtils.clone(jsonQuery);
        if (resultQuery.getUnion() == null) {
            resultQuery.setUnion(new ArrayList<>());
        }
        // The filter list must exist, because the full-join step below appends isNull filters to
        // it.
        if (resultQuery.getFilters() == null) {
            resultQuery.setFilters(new ArrayList<>());
        }
        RelationalPathAlias mainTable = ConversionUtils.getMainTable(schemaName, tableName, resultQuery);
        // The element is the alias RelationalPathAlias chose: the current alias, or else the
        // default. For an element of orders, this gives lju_orders.
        String lJUTableAlias = "lju_" + mainTable.getMetadata().getElement();
        {
            JsonUnion union = new JsonUnion();
            union.setSchema(mainTable.getSchemaName());
            union.setTable(mainTable.getTableName());
            union.setAs(lJUTableAlias);
            resultQuery.getUnion().add(union);
        }
        int fullJoinNumber = 0;
        List<String> rJUTableAliases = new LinkedList<>();
        // No null check is made here, so patch relies on a join list being present, as
        // isPatchRequire guarantees.
        for (JsonJoin join : resultQuery.getJoin())
        {
            if (!"full".equalsIgnoreCase(join.getType()))
            {
                continue;
            }
            // The pre-increment numbers the aliases from 1. With two full joins on orders, this
            // gives rju_orders1 and rju_orders2, in join-list order.
            String rJUTableAlias = "rju_" + mainTable.getMetadata().getElement() + ++fullJoinNumber;
            rJUTableAliases.add(rJUTableAlias);
            JsonUnion union = new JsonUnion();
            union.setSchema(mainTable.getSchemaName());
            union.setTable(mainTable.getTableName());
            union.setAs(rJUTableAlias);
            resultQuery.getUnion().add(union);
        }
        // originalTableKey uses the alias as the caller wrote it, which may be empty. lJUTableKey
        // matches items after they have been moved to the lju alias.
        String originalTableKey = ConversionUtils.getTableKey(mainTable.getSchemaName(), mainTable.getTableName(), mainTable.getDefinedAlias());
        String lJUTableKey = ConversionUtils.getTableKey(mainTable.getSchemaName(), mainTable.getTableName(), lJUTableAlias);
        if (resultQuery.getFields()!=null) {
            List<JsonField> fieldsToAdd = new LinkedList<>();
            for (JsonField field : resultQuery.getFields()) {
                // The field is first moved to the lju alias in place. Each copy is therefore
                // matched against lJUTableKey, not originalTableKey.
                boolean changes = changeFieldAlias(field, originalTableKey, lJUTableAlias);
                // we should create copy for each RJU (Right Join Union)
                if (changes) {
                    for (String rJUTableAlias : rJUTableAliases) {
                        JsonField copyField = SerializationUtils.clone(field);
                        changeFieldAlias(copyField, lJUTableKey, rJUTableAlias);
                        fieldsToAdd.add(copyField);
                    }
                }
            }
            // Copies are collected and appended after the loop, because adding to the list while
            // iterating it would throw ConcurrentModificationException.
            resultQuery.getFields().addAll(fieldsToAdd);
        }
        if (resultQuery.getFilters()!=null) {
            List<JsonFilter> filtersToAdd = new LinkedList<>();
            for (JsonFilter filter : resultQuery.getFilters()) {
                boolean changes = changeFilterAlias(filter, originalTableKey, lJUTableAlias);
                // we should create copy for each RJU (Right Join Union)
                if (changes) {
                    for (String rJUTableAlias : rJUTableAliases) {
                        JsonFilter copyFilter = SerializationUtils.clone(filter);
                        changeFilterAlias(copyFilter, lJUTableKey, rJUTableAlias);
                        filtersToAdd.add(copyFilter);
                    }
                }
            }
            // The isNull filters added in the join step come after this point, so they are neither
            // remapped nor copied.
            resultQuery.getFilters().addAll(filtersToAdd);
        }
        if (resultQuery.getJoin()!=null) {
            List<JsonJoin> joinToAdd = new LinkedList<>();
            int fullJoinIndex = 0;
            for (JsonJoin join : resultQuery.getJoin()) {
                boolean isFull = "full".equalsIgnoreCase(join.getType());
                // The index must advance before the continue below. This keeps each full join
                // paired with the rju alias the earlier loop made for it, since both loops walk
                // the same list with the same full test.
                String ownRJUTableAlias = isFull ? rJUTableAliases.get(fullJoinIndex++) : null;
                boolean changes = changeJoinAlias(join, originalTableKey, lJUTableAlias);
                // A full join that does not touch the main table gets no copies and no retyping,
                // so it keeps its full type.
                if (!changes && isFull) {
                    continue;
                }
                // we should create copy for right side RJU (Right Join Union)
                for (String rJUTableAlias : rJUTableAliases) {
                    JsonJoin copyJoin = SerializationUtils.clone(join);
                    if (changes) {
                        changeJoinAlias(copyJoin, lJUTableKey, rJUTableAlias);
                    }
                    // The original is retyped to left here. Only the copy on this join's own rju
                    // alias becomes right and gets the null filters.
                    if (isFull) {
                        join.setType("left");
                        // With full joins J1 and J2, the copy of J1 on rju_orders1 is right and
                        // the copy on rju_orders2 is left.
                        copyJoin.setType(rJUTableAlias.equals(ownRJUTableAlias) ? "right" : "left");
                        // Each join field gives one filter that tests field1 for null on this
                        // join's own rju alias.
                        if (rJUTableAlias.equals(ownRJUTableAlias) && join.getFields() != null) {
                            for (JsonJoinField jsonJoinField : join.getFields()) {
                                JsonFilter filter = new JsonFilter();
                                filter.setField(jsonJoinField.getField1());
                                filter.setTableAs(rJUTableAlias);
                                filter.setType("string");
                                List<JsonOperation> functionFields = new ArrayList<>();
                                JsonOperation operation = new JsonOperation();
                                operation.setType("isNull");
                                operation.setCategory("function");
                                functionFields.add(operation);
                                filter.setFunctionFields(functionFields);
                                resultQuery.getFilters().add(filter);
                            }
                        }
                    }
                    joinToAdd.add(copyJoin);
                }
            }
            // As with fields and filters, the join copies are appended only after iteration ends.
            resultQuery.getJoin().addAll(joinToAdd);
        }
        return resultQuery;
    }

    /**
     * Returns true if the field itself, or any nested function operation, referenced the original
     * table key. Every match is rewritten to aliasForTable in place.
     */
    private boolean changeFieldAlias(JsonField field, String originalTableKey, String aliasForTable) {
        boolean changes = false;
        String fieldTableKey = ConversionUtils.getTableKey(field.getSchema(), field.getTable(), field.getTableAs());
        if (originalTableKey.equals(fieldTableKey)) {
            changes = true;
            field.setTableAs(aliasForTable);
        }
        if (field.getFunctionFields() != null) {
            for (JsonOperation function : field.getFunctionFields()) {
                // The non-short-circuit |= visits every operation even after a match, so all
                // nested references get rewritten.
                changes |= changeOperationAlias(function, originalTableKey, aliasForTable);
            }
        }
        return changes;
    }

    private boolean changeFilterAlias(JsonFilter filter, String originalTableKey, String aliasForTable) {
        boolean changes = false;
        String filterTableKey = ConversionUtils.getTableKey(filter.getSchema(), filter.getTable(), filter.getTableAs());
        if (originalTableKey.equals(filterTableKey)) {
            changes = true;
            filter.setTableAs(aliasForTable);
        }
        if (filter.getFunctionFields() != null) {
            for (JsonOperation function : filter.getFunctionFields()) {
                changes |= changeOperationAlias(function, originalTableKey, aliasForTable);
            }
        }
        return changes;
    }

    /**
     * Recurses through nested functionFields to any depth, rewriting each level whose key matches.
     */
    private boolean changeOperationAlias(JsonOperation operation, String originalTableKey, String aliasForTable) {
        boolean changes = false;
        String operationTableKey = ConversionUtils.getTableKey(
            operation.getSchema(),
            operation.getTable(),
            operation.getTableAs());
        if (originalTableKey.equals(operationTableKey)) {
            changes = true;
            operation.setTableAs(aliasForTable);
        }
        if (operation.getFunctionFields() != null) {
            for (JsonOperation function : operation.getFunctionFields()) {
                changes |= changeOperationAlias(function, originalTableKey, aliasForTable);
            }
        }
        return changes;
    }

    /**
     * Both sides are checked on their own. A join of the main table to itself has both aliases
     * rewritten.
     */
    private boolean changeJoinAlias(JsonJoin join, String originalTableKey, String aliasForTable) {
        boolean changes = false;
        String left = ConversionUtils.getTableKey(join.getSchema1(), join.getTable1(), join.getAs1());
        if (originalTableKey.equals(left)) {
            changes = true;
            join.setAs1(aliasForTable);
        }
        String right = ConversionUtils.getTableKey(join.getSchema2(), join.getTable2(), join.getAs2());
        if (originalTableKey.equals(right)) {
            changes = true;
            join.setAs2(aliasForTable);
        }
        return changes;
    }
}
