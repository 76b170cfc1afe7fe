/*
 * Builds SQL text from JSON query documents with one shared JsonToSqlConverter, runs each
 * statement on an in-memory H2 database opened in MySQL mode, and compares the returned rows with
 * expected strings. The tables and rows are created once before all tests, every test reads them
 * through the single static connection, and that connection is closed after the last test. convert
 * parses JSON into a JsonQuery and converts it. rows executes the SQL and flattens each result row
 * into a pipe-separated string, with text normalizing numbers so a double such as 70.0 compares as
 * 70. Two tests check the exception messages for refused queries.
 */
package com.quatalix.edp.query.converter.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.factory.dialect.MySQLTemplates;
import com.quatalix.edp.query.patcher.impl.FullJoinSupportPatcher;
import com.quatalix.edp.query.service.JsonToQueryException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JSON query converter's four shapes, each run on an H2 database in MySQL mode.
 */
class JsonToSqlConverterTest {

    private static Connection connection;
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Shared by the tests that use convert and by the refusal tests; its "sales" and "orders"
     * arguments are where fields that name no table, as in transposeColumnsToRows, are read from.
     */
    private final JsonToSqlConverter converter =
            new JsonToSqlConverter(new MySQLTemplates('\\', false), "sales", "orders");

    @BeforeAll
    static void createTables() throws Exception {
        connection = DriverManager.getConnection("jdbc:h2:mem:jsonquery;MODE=MySQL", "sa", "");
        try (Statement st = connection.createStatement()) {
            st.execute("create schema sales");
            // Makes sales the connection's current schema, so the tables below are created in it
            // and queries that name no schema, such as those from the converters built with a null
            // schema, still find them.
            st.execute("set schema sales");
            st.execute("create table orders (id int, customer_id int, region varchar(10), product varchar(10),"
                    + " quarter varchar(2), amount double, q1 double, q2 double)");
            st.execute("create table customers (id int, name varchar(10))");
            st.execute("create table archive (region varchar(10))");
            // Amounts are chosen so that sums stay distinct: east has 5 and 20, west has 30 and
            // 40; customer 1 (ann) owns orders 1 and 2, customer 2 (bob) owns orders 3 and 4.
            st.execute("insert into orders values (1, 1, 'east', 'pen', 'q1', 5, 1, 2), (2, 1, 'east', 'ink', 'q2', 20, 3, 4),"
                    + " (3, 2, 'west', 'pen', 'q1', 30, 5, 6), (4, 2, 'west', 'pen', 'q2', 40, 7, 8)");
            st.execute("insert into customers values (1, 'ann'), (2, 'bob')");
            // The only archive region, north, matches no order region, so it appears only as an
            // unmatched row in the union and full-join tests.
            st.execute("insert into archive values ('north')");
        }
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    @Test
    void selectWithJoinFilterGroupOrderAndLimit() throws Exception {
        // Trace: the filter amount > 10 keeps orders 2, 3 and 4; grouping by region and customer
        // name gives east|ann|20 and west|bob|70; ordering by region ascending puts east first, so
        // offset 1 with limit 1 leaves only west.
        String sql = convert("{\"fields\":["
                + "{\"schema\":\"sales\",\"table\":\"orders\",\"name\":\"region\",\"type\":\"string\",\"category\":\"field\",\"order\":\"asc\"},"
                + "{\"table\":\"customers\",\"tableAs\":\"c\",\"name\":\"name\",\"type\":\"string\",\"category\":\"field\"},"
                + "{\"schema\":\"sales\",\"table\":\"orders\",\"name\":\"amount\",\"type\":\"double\",\"category\":\"derived\",\"as\":\"total\","
                + "\"functionFields\":[{\"type\":\"sum\",\"category\":\"function\"}]}],"
                + "\"join\":[{\"schema1\":\"sales\",\"table1\":\"orders\",\"table2\":\"customers\",\"as2\":\"c\",\"type\":\"left\","
                + "\"fields\":[{\"field1\":\"customer_id\",\"field2\":\"id\"}]}],"
                + "\"filters\":[{\"schema\":\"sales\",\"table\":\"orders\",\"field\":\"amount\",\"type\":\"double\","
                + "\"functionFields\":[{\"type\":\"gt\",\"category\":\"function\",\"functionFields\":[{\"type\":\"double\",\"category\":\"const\",\"value\":\"10\"}]}]}],"
                + "\"offset\":1,\"limit\":1}");
        assertEquals(List.of("west|bob|70"), rows(sql));
    }

    @Test
    void unionPadsTheShorterSelect() throws Exception {
        // The archive select has one column against two for orders, and the expected north|null
        // row shows the missing product filled with null; distinct folds the two west|pen orders
        // into one row.
        String sql = convert("{\"fields\":["
                + "{\"schema\":\"sales\",\"table\":\"orders\",\"name\":\"region\",\"type\":\"string\",\"category\":\"field\"},"
                + "{\"schema\":\"sales\",\"table\":\"orders\",\"name\":\"product\",\"type\":\"string\",\"category\":\"field\"},"
                + "{\"table\":\"archive\",\"name\":\"region\",\"type\":\"string\",\"category\":\"field\"}],"
                + "\"union\":[{\"schema\":\"sales\",\"table\":\"orders\"},{\"table\":\"archive\"}],\"distinct\":true}");
        List<String> rows = rows(sql);
        // A union has no fixed row order, so the rows are sorted by natural string order before
        // comparing.
        rows.sort(null);
        assertEquals(List.of("east|ink", "east|pen", "north|null", "west|pen"), rows);
    }

    @Test
    void transposeColumnsToRows() throws Exception {
        // The filter keeps order 1, whose q1 and q2 columns hold 1 and 2; the transpose turns that
        // one row into one row per listed column, with the column name under quarter and its value
        // under amount_of.
        String sql = convert("{\"fields\":["
                + "{\"name\":\"id\",\"type\":\"integer\",\"category\":\"field\",\"order\":\"asc\"},"
                + "{\"name\":\"quarter\",\"type\":\"string\",\"category\":\"transpose\"},"
                + "{\"name\":\"amount_of\",\"type\":\"double\",\"category\":\"transposevalue\",\"order\":\"asc\"}],"
                + "\"filters\":[{\"schema\":\"sales\",\"table\":\"orders\",\"field\":\"id\",\"type\":\"integer\",\"functionFields\":[{\"type\":\"eq\",\"category\":\"function\","
                + "\"functionFields\":[{\"type\":\"integer\",\"category\":\"const\",\"value\":\"1\"}]}]}],"
                + "\"transposeColumns\":[\"q1\",\"q2\"]}");
        assertEquals(List.of("1|q1|1", "1|q2|2"), rows(sql));
    }

    @Test
    void transposeWithAChainOfJoins() throws Exception {
        // Built with a null schema; the tables still resolve because the connection's current
        // schema is sales. The second join links alias c to alias c2 on the same id and the name
        // field is read from c2, so ann must reach the output through both joins.
        String sql = new JsonToSqlConverter(new MySQLTemplates('\\', false), null, "orders").convertToQuery(
                mapper.readValue("{\"fields\":["
                + "{\"table\":\"orders\",\"name\":\"quarter\",\"type\":\"string\",\"category\":\"transpose\"},"
                + "{\"table\":\"orders\",\"name\":\"amount_of\",\"type\":\"double\",\"category\":\"transposevalue\",\"order\":\"asc\"},"
                + "{\"table\":\"customers\",\"tableAs\":\"c2\",\"name\":\"name\",\"type\":\"string\",\"category\":\"field\"}],"
                + "\"join\":[{\"table1\":\"orders\",\"table2\":\"customers\",\"as2\":\"c\",\"fields\":[{\"field1\":\"customer_id\",\"field2\":\"id\"}]},"
                + "{\"table1\":\"customers\",\"as1\":\"c\",\"table2\":\"customers\",\"as2\":\"c2\",\"fields\":[{\"field1\":\"id\",\"field2\":\"id\"}]}],"
                + "\"filters\":[{\"table\":\"orders\",\"field\":\"id\",\"type\":\"integer\",\"functionFields\":[{\"type\":\"eq\",\"category\":\"function\","
                + "\"functionFields\":[{\"type\":\"integer\",\"category\":\"const\",\"value\":\"1\"}]}]}],"
                + "\"transposeColumns\":[\"q1\",\"q2\"]}", JsonQuery.class));
        // Order 1 belongs to customer 1, ann, and its q1 and q2 values are 1 and 2, so each
        // transposed row carries ann.
        assertEquals(List.of("q1|1|ann", "q2|2|ann"), rows(sql));
    }

    @Test
    void mysqlFullJoinsBecomeAUnion() throws Exception {
        // The query holds two full joins and the patcher rewrites it before conversion; the
        // expected rows are those of a full join: each order with its customer and a null archive
        // region, since no order region is north, plus the archive row north with nulls for the
        // order and customer columns.
        JsonQuery query = new FullJoinSupportPatcher().patch(null, "orders", mapper.readValue("{\"fields\":["
                + "{\"table\":\"orders\",\"name\":\"id\",\"type\":\"integer\",\"category\":\"field\"},"
                + "{\"table\":\"customers\",\"name\":\"name\",\"type\":\"string\",\"category\":\"field\"},"
                + "{\"table\":\"archive\",\"name\":\"region\",\"type\":\"string\",\"category\":\"field\"}],"
                + "\"join\":[{\"table1\":\"orders\",\"table2\":\"customers\",\"type\":\"full\",\"fields\":[{\"field1\":\"customer_id\",\"field2\":\"id\"}]},"
                + "{\"table1\":\"orders\",\"table2\":\"archive\",\"type\":\"full\",\"fields\":[{\"field1\":\"region\",\"field2\":\"region\"}]}]}",
                JsonQuery.class));
        List<String> rows = rows(new JsonToSqlConverter(new MySQLTemplates('\\', false), null, "orders").convertToQuery(query));
        // Sorted because the union's row order is not fixed; a null value compares as the text
        // "null", which sorts after the rows starting with digits.
        rows.sort(null);
        assertEquals(List.of("1|ann|null", "2|ann|null", "3|bob|null", "4|bob|null", "null|null|north"), rows);
    }

    @Test
    void pivotWithTotals() throws Exception {
        // Trace for the totals: ink sells only in east for 20, so its column total is 20; pen sums
        // to 5 + 30 + 40 = 75; east's row total is 20 + 5 = 25 and west's is 30 + 40 = 70. No
        // west|ink row appears because west has no ink orders.
        String sql = convert("{\"type\":\"sum\",\"schema\":\"sales\",\"table\":\"orders\",\"rows\":[\"region\"],"
                + "\"columns\":[\"product\"],\"measures\":[\"amount\"],\"includeTotals\":true}");
        // region, product, the cell value, the column (product) total, the row (region) total
        assertEquals(List.of("east|ink|20|20|25", "east|pen|5|75|25", "west|pen|70|75|70"), rows(sql));
    }

    @Test
    void pivotWithoutColumnsIsRefused() throws Exception {
        // The query names rows and measures but no columns, which the converter rejects with the
        // message checked below.
        JsonQuery query = mapper.readValue("{\"type\":\"sum\",\"rows\":[\"region\"],\"measures\":[\"amount\"]}", JsonQuery.class);
        JsonToQueryException e = assertThrows(JsonToQueryException.class, () -> converter.convertToQuery(query));
        assertEquals("The json query columns are required for pivot scenario", e.getMessage());
    }

    @Test
    void unknownOperationIsRefused() throws Exception {
        // median is given as the function of a string field; the message names both the operation
        // and the expression type.
        JsonQuery query = mapper.readValue("{\"fields\":[{\"name\":\"region\",\"type\":\"string\",\"category\":\"derived\","
                + "\"functionFields\":[{\"type\":\"median\",\"category\":\"function\"}]}]}", JsonQuery.class);
        JsonToQueryException e = assertThrows(JsonToQueryException.class, () -> converter.convertToQuery(query));
        assertEquals("Unsupported operation 'median' for string expression", e.getMessage());
    }

    private String convert(String json) throws Exception {
        return converter.convertToQuery(mapper.readValue(json, JsonQuery.class));
    }

    private static String text(Object value) {
        // Numbers go through BigDecimal so that a double 70.0 and an integer 70 both print as 70:
        // stripTrailingZeros on 70.0 gives 7E+1, which toPlainString writes out as 70. SQL NULL
        // comes back as a null object and prints as "null".
        return value instanceof Number ? new java.math.BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
                : String.valueOf(value);
    }

    private List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // JDBC column indexes start at 1, so the loop runs from 1 up to the column count
            // inclusive and puts a pipe before every column except the first.
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= columns; i++) {
                    row.append(i > 1 ? "|" : "").append(text(rs.getObject(i)));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
