/*
 * Opens JDBC connections and reads table and column metadata into DataStoreTable and
 * DataStoreField objects. getColumns and getTables each open a connection through getConnection,
 * run their queries on one Statement, and close the statement and then the connection in a finally
 * block, so no connection outlives a call. The two getDataType overloads reduce column types to a
 * few names such as STRING, LONG or DATE. On an SQLException both listing methods print the trace
 * and return null, not an empty list.
 */
package com.quatalix.edp.db.db.util;

import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.db.dto.DataStoreTable;
import com.quatalix.edp.db.model.data.DataStoreField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    /**
     * Loads the driver class before asking DriverManager for a connection, and a null or empty
     * driver falls back to a fixed default class. It never returns null: a missing driver or a
     * refused connection is rethrown as IllegalStateException with the cause attached.
     */
    public static Connection getConnection(String dbType, String connectionUrl, String userName, String password ,String driver) {
        Connection conn = null;
        try {
            if (StringUtils.isNullOrEmpty(driver)){
                driver = "com.mysql.jdbc.Driver";
            }
            Class.forName(driver);
            conn = DriverManager.getConnection(connectionUrl, userName, password);
        } catch (SQLException se){
            se.printStackTrace();
            throw new IllegalStateException("Could not open database connection", se);
        }catch(Exception e){
            e.printStackTrace();
            throw new IllegalStateException("Could not open database connection", e);
        }
        return conn;
    }

    /**
     * Maps a JDBC type code from ResultSetMetaData.getColumnType to a type name; for example, 4
     * and 5 both give INTEGER. Codes not listed give STRING, and a null argument throws
     * NullPointerException when the switch unboxes it.
     */
    public static String getDataType(Integer type) {
        switch (type){
            case 3:
                return "DOUBLE";
            case 4:
            case 5:
                return "INTEGER";
            case 8:
                return "DOUBLE";
            case 12:
            case -1:
            case -9:
            case -16:
                return "STRING";
            case -5:
                return "LONG";
            case 91:
            case 93:
                return "DATE";
            default:
                return "STRING";
        }
    }

    /**
     * Matches information_schema DATA_TYPE names without regard to case: varchar and longtext give
     * STRING and bigint gives LONG. Any other name comes back unchanged in its original case, so
     * DATETIME stays DATETIME.
     */
    public static String getDataType(String type) {
        String typeVal = type.toLowerCase();
        if (typeVal.equals("varchar") || typeVal.equals("longtext")){
            return "STRING";
        } else if (typeVal.equals("bigint")){
            return "LONG";
        } else {
            return type;
        }
    }

    /**
     * With backslashEscapes, backslashes are doubled before each backtick gets a backslash prefix,
     * so the escapes added in the second step are not doubled again: a`b becomes `a\`b`. Otherwise
     * each backtick is doubled, giving `a``b`.
     */
    private static String quoteName(String name, boolean backslashEscapes) {
        if (backslashEscapes) {
            return "`" + name.replace("\\", "\\\\").replace("`", "\\`") + "`";
        }
        return "`" + name.replace("`", "``") + "`";
    }

    /**
     * For HIVE and BIGQUERY, column metadata comes from a one-row select and only name, type and
     * 1-based position are set. Every other dbType reads information_schema.columns, which also
     * supplies nullability, length and precision.
     */
    public static List<DataStoreField> getColumns(String tableSchema, String tableName,
                                                  String dbType, String connectionUrl, String userName, String password, String driver){
        Connection conn = getConnection(dbType,connectionUrl, userName, password, driver);

        Statement stmt = null;
        try {
            stmt = conn.createStatement();

            List<DataStoreField> fields = new ArrayList<>();

            if (dbType.equals("HIVE")){
                // Only the result metadata is read; no row is fetched from the result set.
                ResultSet rs = stmt.executeQuery("select * from " + quoteName(tableSchema, false)+"."+quoteName(tableName, false) + " limit 1");
                for (int i=1;i<=rs.getMetaData().getColumnCount();i++){
                    DataStoreField fld = new DataStoreField();
                    fld.setName(rs.getMetaData().getColumnName(i));
                    fld.setDataType(getDataType(rs.getMetaData().getColumnType(i)));
                    fld.setPosition(i);

                    fields.add(fld);
                    System.out.println(rs.getMetaData().getColumnName(i));
                }
            } else if (dbType.equals("BIGQUERY")){
                // Same as the HIVE branch, but the quoted names use backslash escaping.
                ResultSet rs = stmt.executeQuery("select * from " + quoteName(tableSchema, true)+"."+quoteName(tableName, true) + " limit 1");
                for (int i=1;i<=rs.getMetaData().getColumnCount();i++){
                    DataStoreField fld = new DataStoreField();
                    fld.setName(rs.getMetaData().getColumnName(i));
                    fld.setDataType(getDataType(rs.getMetaData().getColumnType(i)));
                    fld.setPosition(i);

                    fields.add(fld);
                    System.out.println(rs.getMetaData().getColumnName(i));
                }
            } else {
                ResultSet rs = null;
                // single quotes are doubled so the names stay inside the SQL string literals
                if (!dbType.equals("SNOWFLAKE")){
                    rs = stmt.executeQuery("select * from information_schema.columns t where t.TABLE_SCHEMA = '"+tableSchema.replace("'", "''")+"' and t.TABLE_NAME = '"+tableName.replace("'", "''")+"'");
                } else {
                    // The use statement takes the schema as raw SQL text, so the name is limited
                    // to word characters, $, dots and double quotes. A rejected name goes to the
                    // catch below and gives a null result.
                    if (!tableSchema.matches("[\\w$.\"]+")){
                        throw new SQLException("Invalid schema name: " + tableSchema);
                    }
                    stmt.executeQuery("use "+tableSchema);

                    // Only the table name is filtered here, so this query relies on the use
                    // statement above having switched the schema first.
                    rs = stmt.executeQuery("select * from information_schema.columns t where t.TABLE_NAME = '"+tableName.replace("'", "''")+"'");
                }

                if (rs != null){
                    while (rs.next()){
                        DataStoreField field = new DataStoreField();
                        field.setName(rs.getString("COLUMN_NAME"));
                        field.setPosition(rs.getInt("ORDINAL_POSITION"));
                        // The field is mandatory only when IS_NULLABLE holds the text NO.
                        field.setIsMandatory(rs.getString("IS_NULLABLE").equals("NO"));

                        field.setDataType(getDataType(rs.getString("DATA_TYPE")));
                        // PRESTO skips length and precision and fixes the length at 255. Elsewhere
                        // a SQL NULL in those columns reads as 0, so precision becomes the string
                        // "0".
                        if (!dbType.equals("PRESTO")){
                            field.setLength(rs.getLong("CHARACTER_MAXIMUM_LENGTH"));
                            field.setPrecision(rs.getInt("NUMERIC_PRECISION")+"");
                        } else {
                            field.setLength(255L);
                        }

                        fields.add(field);
                    }
                    rs.close();
                }
            }
            return fields;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            if(stmt != null){
                try {
                    stmt.close();
                }catch(SQLException se){
                    se.printStackTrace();
                }
            }

            if(conn != null){
                try{
                    conn.close();
                }catch(SQLException se){
                    se.printStackTrace();
                }
            }
        }
    }

    /**
     * Lists every row of information_schema.tables, or returns null on failure. Each entry copies
     * the dbType, URL, user name and password passed in, but not the driver.
     */
    public static List<DataStoreTable> getTables(String dbType, String connectionUrl, String userName, String password, String driver){
        Connection conn = getConnection(dbType,connectionUrl, userName, password, driver);

        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * from information_schema.tables");

            List<DataStoreTable> tables = new ArrayList<>();
            if (rs != null){
                while (rs.next()){
                    DataStoreTable table = new DataStoreTable();

                    table.setTableSchema(rs.getString("TABLE_SCHEMA"));
                    table.setTableName(rs.getString("TABLE_NAME"));
                    table.setDbType(dbType);
                    table.setConnectionUrl(connectionUrl);
                    table.setUserName(userName);
                    table.setPassword(password);

                    tables.add(table);
                }
                rs.close();
            }
            return tables;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            if(stmt != null){
                try {
                    stmt.close();
                }catch(SQLException se){
                    se.printStackTrace();
                }
            }

            if(conn != null){
                try{
                    conn.close();
                }catch(SQLException se){
                    se.printStackTrace();
                }
            }
        }
    }

}
