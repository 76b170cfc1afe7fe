/*
 * Turns a JDBC result set into UTF-8 delimited text lines, with no quoting or escaping of values.
 * getHeader writes the column labels once. Each convert call writes the row under the cursor, so
 * the caller moves the cursor with next() before each call.
 */
package com.quatalix.edp.streamfetch.util;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Writes a result set as delimited text lines: the column labels, then the current row (a null value as
 * an empty one).
 */
public class ResultSetConverterToByte {

    private final String delimiter;

    public ResultSetConverterToByte(String delimiter) {
        this.delimiter = delimiter;
    }

    public byte[] getHeader(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        StringBuilder line = new StringBuilder();
        // JDBC columns are numbered from 1. With labels a, b, c and delimiter "," the line is
        // "a,b,c\n".
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            if (i > 1) {
                line.append(delimiter);
            }
            line.append(metaData.getColumnLabel(i));
        }
        // Each line ends with a single '\n' on every platform.
        return line.append('\n').toString().getBytes(StandardCharsets.UTF_8);
    }

    public byte[] convert(ResultSet resultSet) throws SQLException {
        int columns = resultSet.getMetaData().getColumnCount();
        StringBuilder line = new StringBuilder();
        for (int i = 1; i <= columns; i++) {
            if (i > 1) {
                line.append(delimiter);
            }
            // getString gives null for SQL NULL, so the row (1, NULL, x) becomes "1,,x\n".
            String value = resultSet.getString(i);
            line.append(value != null ? value : "");
        }
        return line.append('\n').toString().getBytes(StandardCharsets.UTF_8);
    }
}
