package com.quatalix.edp.db.model.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Rows of a query (one map per row) under a group key, with the column names in select order.
 */
@Getter
@Setter
public class TableData {

    private String key;

    private List<Map<String, Object>> values = new ArrayList<>();

    private List<String> columnNames = new ArrayList<>();
}
