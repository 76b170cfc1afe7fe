/*
 * Picks the column names for a CSV source. With a header, the given names are returned unchanged.
 * Without a header, the configured names are used when their count equals the column count;
 * otherwise names are generated.
 */
package com.quatalix.edp.profile.impl;

import com.quatalix.edp.profile.parser.ArgumentsProperties;

import java.util.List;

public class CsvColumnNamesBuilder {

    private static final String DEFAULT_COLUMN_NAMNE = "column";

    public String[] buildNames(String[] columnNames, ArgumentsProperties argumentsProperties) {
        if (!argumentsProperties.isHasHeader()) {
            List<String> columnNameList = argumentsProperties.getColumnNames();
            if (columnNameList.size() == columnNames.length) {
                columnNames = columnNameList.toArray(new String[columnNames.length]);
            } else {
                columnNames = buildDefaultColumnNames(columnNames.length);
            }
        }
        return columnNames;
    }

    private String[] buildDefaultColumnNames(int nrOfColumns) {
        String[] columnNames = new String[nrOfColumns];
        for (int i = 0; i < nrOfColumns; i++) {
            // Numbering starts at 1, so three columns become column1, column2 and column3.
            columnNames[i] = DEFAULT_COLUMN_NAMNE + (i + 1);
        }
        return columnNames;
    }
}
